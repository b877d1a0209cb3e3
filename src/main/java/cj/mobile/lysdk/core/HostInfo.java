/*
 * Immutable record of the host app's package-visibility facts; DEFAULT marks every field unknown.
 */
package cj.mobile.lysdk.core;

/**
 * 宿主应用的包可见性：是否声明/获得 QUERY_ALL_PACKAGES、targetSdk 与系统 API 级别。
 */
public final class HostInfo {
    public static final HostInfo DEFAULT = new HostInfo("unknown", "unknown", -1, -1);

    /**
     * Strings rather than booleans, so a third value such as unknown fits.
     */
    public final String queryAllDeclared;
    public final String queryAllGranted;
    /**
     * -1 stands for unknown in DEFAULT.
     */
    public final int targetSdk;
    public final int apiLevel;

    public HostInfo(String queryAllDeclared, String queryAllGranted, int targetSdk, int apiLevel) {
        this.queryAllDeclared = queryAllDeclared;
        this.queryAllGranted = queryAllGranted;
        this.targetSdk = targetSdk;
        this.apiLevel = apiLevel;
    }
}
