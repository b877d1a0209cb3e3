package cj.mobile.lysdk.core;

import org.json.JSONObject;

/**
 * 配额策略：编号、代次、是否生效、到期时间、是否绑定设备；判定云端请求与下发记录是否适用。
 */
public final class CloudPolicy {
    /** 未绑定、不生效的策略。 */
    public static final CloudPolicy UNBOUND = new CloudPolicy("", 0L, false, 0L, false, "");

    public final String policyId;
    public final long generation;
    public final boolean active;
    public final long expiresAt;
    public final boolean bound;
    public final String scope;

    public CloudPolicy(String policyId, long generation, boolean active, long expiresAt, boolean bound, String scope) {
        this.policyId = policyId;
        this.generation = generation;
        this.active = active;
        this.expiresAt = expiresAt;
        this.bound = bound;
        this.scope = scope;
    }

    /** 请求带设备绑定编号。 */
    public static boolean isBound(JSONObject request) {
        return request != null && !request.optString("requestBindingId", "").isEmpty();
    }

    public boolean accepts(JSONObject request) {
        return active && bound && policyId.equals(request.optString("policyId", policyId));
    }

    public boolean appliesTo(String sessionScope) {
        return scope.equals(sessionScope);
    }

    public boolean matches(CloudPolicy other) {
        return other != null && policyId.equals(other.policyId) && generation == other.generation;
    }

    /** 下发记录已过期。 */
    public boolean checkPrimary(String level, JSONObject item) {
        return item.optLong("expiresAt", Long.MAX_VALUE) <= System.currentTimeMillis();
    }

    /** 下发记录已停用。 */
    public boolean checkSecondary(String level, JSONObject item) {
        return item.optBoolean("disabled", false);
    }
}
