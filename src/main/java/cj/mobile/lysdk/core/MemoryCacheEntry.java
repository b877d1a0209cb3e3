/*
 * Immutable cache entry; createdAt comes from the monotonic elapsed-time clock at construction, so
 * the entry's age stays measurable even if wall time changes.
 */
package cj.mobile.lysdk.core;

import android.os.SystemClock;

import org.json.JSONArray;

/**
 * 强制模式下的应用列表内存缓存项。
 */
public final class MemoryCacheEntry {
    public final JSONArray packageNos;
    public final long startTime;
    public final long lastSeen;
    public final long createdAt = SystemClock.elapsedRealtime();

    public MemoryCacheEntry(JSONArray packageNos, long startTime, long lastSeen) {
        this.packageNos = packageNos;
        this.startTime = startTime;
        this.lastSeen = lastSeen;
    }
}
