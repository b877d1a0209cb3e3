/*
 * Maps a TimedQuota onto record fields: config becomes json, label becomes message, and createdAt
 * and updatedAt become the start and end times.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

/** 一次归档记录的不可变视图。 */
public final class DiagRecord {
    public final JSONObject json;
    public final int code;
    public final String message;
    public final long startMs, endMs;   // 起止时间戳
    public DiagRecord(TimedQuota d, int code) {
        // json keeps the same JSONObject reference, so later edits to it are visible here.
        this.json = d.config; this.code = code; this.message = d.label;
        this.startMs = d.createdAt; this.endMs = d.updatedAt;
    }
}
