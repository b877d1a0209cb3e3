/*
 * Reads the cloud base address from the lysdk.cloud.base system property, or returns an empty
 * string when the property is unset.
 */
package cj.mobile.lysdk.conf;

/**
 * 云端地址。取自系统属性 lysdk.cloud.base，代码中不写地址。
 */
public final class LYSDKCloudConfig {
    public static final String PROPERTY = "lysdk.cloud.base";

    private LYSDKCloudConfig() {
    }

    public static String base() {
        return System.getProperty(PROPERTY, "");
    }
}
