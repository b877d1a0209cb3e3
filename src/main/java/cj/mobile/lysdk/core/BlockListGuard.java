/*
 * Passive circuit breaker: it inspects a server response for a device-block marker and, on a hit,
 * sets a global stop-until time, records the reason and clears the shared ad pool.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

/**
 * 广告黑名单被动熔断
 */
public abstract class BlockListGuard {
    /** 黑名单命中时的停止请求截止时刻 */
    public static volatile long blockUntil;
    public static volatile String blockReason = "";

    /**
     * 扫描返回体（或其 data[0]）的 blockDeviceId/nbt 字段；命中则按 nbt 分钟（默认 1 分钟）熔断并清缓存。
     */
    public static boolean checkAndBlock(JSONObject resp) {
        Object did = resp.opt("blockDeviceId");
        int nbt = resp.optInt("nbt", 0);
        // When the top level has no blockDeviceId, data[0] is checked; a top-level nbt still wins
        // unless it is 0.
        if (did == null || did == JSONObject.NULL) {
            JSONObject first = resp.optJSONArray("data") != null && resp.optJSONArray("data").length() > 0 ? resp.optJSONArray("data").optJSONObject(0) : null;
            if (first != null) { did = first.opt("blockDeviceId"); if (nbt == 0) nbt = first.optInt("nbt", 0); }
        }
        boolean hit;
        // Booleans count as given and numbers hit when non-zero; any other value hits unless it is
        // empty, "false" in any case, or "0".
        if (did == null || did == JSONObject.NULL) hit = false;
        else if (did instanceof Boolean) hit = (Boolean) did;
        else if (did instanceof Number) hit = ((Number) did).intValue() != 0;
        else { String s = String.valueOf(did).trim(); hit = !(s.isEmpty() || "false".equalsIgnoreCase(s) || "0".equals(s)); }
        if (!hit) return false;
        // nbt is in minutes, for example nbt 5 gives 300000 ms; an nbt of 0 or below falls back to
        // one minute.
        long base = nbt > 0 ? (long) nbt * 60_000L : 60_000L;
        blockUntil = System.currentTimeMillis() + base;
        blockReason = "blockDeviceId=" + did + " nbt=" + nbt + "min";
        AdPool.shared.clear();
        SdkLogger.log("-", "BLOCK", "命中黑名单熔断 " + blockReason + "，停止请求 " + (base / 1000) + " 秒并清缓存");
        return true;
    }
}
