/*
 * Immutable state record that is replaced as a whole on every change, so a reader holding one
 * reference always sees fields that belong together.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.LYSDKConfig;

/**
 * 设备画像准备状态（不可变，整体替换）：配置与代次、版本、已缓存的结果、最近结果、失效标记、
 * 后台准备的进度、已落盘的版本。
 */
public final class StateSnapshot {
    public final LYSDKConfig config;
    public final long generation;
    public final long version;
    public final CachedEntry cachedEntry;
    public final PackageQueryResult lastResult;
    public final boolean invalidated;
    public final long invalidatedVersion;
    public final PrepStatus timing;
    public final long publishedVersion;

    public StateSnapshot(LYSDKConfig config, long generation, long version, CachedEntry cachedEntry,
                         PackageQueryResult lastResult, boolean invalidated, long invalidatedVersion,
                         PrepStatus timing, long publishedVersion) {
        // Every field is final and assigned once; any update means building a new snapshot
        // carrying all nine values, the unchanged ones included.
        this.config = config;
        this.generation = generation;
        this.version = version;
        this.cachedEntry = cachedEntry;
        this.lastResult = lastResult;
        this.invalidated = invalidated;
        this.invalidatedVersion = invalidatedVersion;
        this.timing = timing;
        this.publishedVersion = publishedVersion;
    }
}
