/*
 * Region data counts as resolved when countryCode is non-empty and regionExpiresAt, where present,
 * is later than now.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

/**
 * 下发附带的地区信息是否可用：有国家码，且未过 regionExpiresAt（有该字段时）。
 */
public abstract class RegionMatcher {

    public static boolean isResolved(JSONObject extras, long now) {
        return !extras.optString("countryCode", "").isEmpty()
                && (!extras.has("regionExpiresAt") || extras.optLong("regionExpiresAt") > now);
    }
}
