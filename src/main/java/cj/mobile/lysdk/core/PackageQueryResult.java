/*
 * Immutable result of one app-list read; all fields are set once. packageNos keeps the JSONArray
 * reference it was given, so later changes by that array's owner stay visible. snapshotTimeMs is a
 * point in time, while collectDurationMs is a length.
 */
package cj.mobile.lysdk.core;

import org.json.JSONArray;

/**
 * 一次应用列表读取的结果：数字列表、状态、原因、宿主门控、快照时间、来源与耗时。
 */
public final class PackageQueryResult {
    public final JSONArray packageNos;
    public final String status;
    public final String reason;
    public final String hostAppListGate;
    public final long snapshotTimeMs;
    public final String origin;
    public final long collectDurationMs;

    public PackageQueryResult(JSONArray packageNos, String status, String reason, String hostAppListGate,
                              long snapshotTimeMs, String origin, long collectDurationMs) {
        this.packageNos = packageNos;
        this.status = status;
        this.reason = reason;
        this.hostAppListGate = hostAppListGate;
        this.snapshotTimeMs = snapshotTimeMs;
        this.origin = origin;
        this.collectDurationMs = collectDurationMs;
    }
}
