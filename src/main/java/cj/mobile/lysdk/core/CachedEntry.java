package cj.mobile.lysdk.core;

/**
 * 一次完成的应用列表读取，version 为其在状态中的版本；只有最新版本会落盘。
 */
public final class CachedEntry {
    public final PackageQueryResult result;
    public final long version;

    public CachedEntry(PackageQueryResult result, long version) {
        this.result = result;
        this.version = version;
    }
}
