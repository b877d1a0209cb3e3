/*
 * Snapshots one ad event: the source item is stored as JSON text along with the placement and
 * source ids, the slot, the extras and two policy checks evaluated once at construction. The
 * record also measures how much time has passed since it was created, on top of a given base
 * duration.
 */
package cj.mobile.lysdk.core;

import android.os.SystemClock;

import org.json.JSONObject;

/**
 * 广告事件记录：保存事件内容快照与 application/placement 两级判定结果，并累计耗时。
 */
public final class AdEventRecord {
    public final String placementId;
    public final String sourceId;
    public final CloudPolicy helper;
    public final String slotType;
    public final RouteKey slot;
    public final String payloadJson;
    public final String extrasJson;
    public final boolean flagA;
    public final boolean flagB;
    public final long baseDuration;
    public final long createdAt;

    public AdEventRecord(
            ConfigCache session,
            CloudSession runtime,
            CloudPolicy helper,
            RouteKey slot,
            JSONObject item,
            JSONObject cf,
            long baseDuration
    ) {
        this.placementId = session.cacheKey;
        this.sourceId = runtime.sourceId;
        this.helper = helper;
        this.slot = slot;
        this.slotType = slot.slotType;
        this.payloadJson = item.toString();
        // The policy level is "application" when the slot has no targetId and "placement"
        // otherwise; both flags use the same level and are frozen here.
        this.flagA = helper.checkPrimary(slot.targetId == null ? "application" : "placement", item);
        this.flagB = helper.checkSecondary(slot.targetId == null ? "application" : "placement", item);
        // A null extras object is stored as the empty JSON object text "{}".
        this.extrasJson = cf == null ? "{}" : cf.toString();
        this.baseDuration = baseDuration;
        // Taken from the monotonic elapsed clock, so wall-clock changes do not affect durations.
        this.createdAt = SystemClock.elapsedRealtime();
    }
    /**
     * Example: baseDuration 200, createdAt 1000, now 1500 gives 200 + 500 = 700; the elapsed part
     * never drops below 0.
     */
    public final long getTotalDuration() { return baseDuration + Math.max(0, SystemClock.elapsedRealtime() - createdAt); }

    /**
     * Parses the stored text on each call, so callers get a new object; a parse failure yields an
     * empty object.
     */
    public final JSONObject getPayloadJson() { try { return new JSONObject(payloadJson); } catch (Exception e) { return new JSONObject(); } }
}
