/*
 * Tracks a quota reservation taken from JSON and checks each server reply against it. A reply
 * counts only when all three identifiers match and the state is "consumed", or is "reserved"
 * before expiry. One bad reply marks the object invalid for good. Usability requires it to be
 * granted, not invalid, and unexpired unless exempt.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

/** 配额预留凭据：按服务端回传的预留状态判断是否可用。 */
public final class QuotaReservation {
    public final String reservationId;
    public final String quotaEpoch;
    public final String periodKey;
    public final long expiresAt;
    public boolean granted;
    public boolean invalid;
    public boolean exempt;
    /**
     * Missing fields become "" or 0, and an empty identifier makes every later reply incompatible.
     */
    public QuotaReservation(JSONObject reservation) {
        reservationId = reservation.optString("reservationId", "");
        quotaEpoch = reservation.optString("quotaEpoch", "");
        periodKey = reservation.optString("periodKey", "");
        expiresAt = reservation.optLong("expiresAt", 0);
    }
    public final synchronized void updateFromResponse(JSONObject quota, long now) {
        /* Any envelope/state contradiction poisons this object. */
        boolean compatible = !reservationId.isEmpty() && !quotaEpoch.isEmpty() && !periodKey.isEmpty()
                && reservationId.equals(quota.optString("reservationId"))
                && quotaEpoch.equals(quota.optString("quotaEpoch"))
                && periodKey.equals(quota.optString("periodKey"));
        // "consumed" is accepted at any time; "reserved" counts only while expiresAt is after now.
        boolean validGrant = compatible && quota.optBoolean("granted", false)
                && ("consumed".equals(quota.optString("state"))
                || ("reserved".equals(quota.optString("state")) && expiresAt > now));
        if (!validGrant) {
            // Invalid is sticky, because nothing in this class clears it.
            invalid = true;
            granted = false;
            return;
        }
        // A valid reply after an invalid one does not restore the grant.
        if (invalid) return;
        granted = true;
    }
    /**
     * Example: granted, not invalid, not exempt and expiresAt 500 with now 600 gives false.
     */
    public final synchronized boolean isUsable(long now) { return !invalid && granted && (exempt || expiresAt > now); }
}
