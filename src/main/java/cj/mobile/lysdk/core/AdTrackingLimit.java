package cj.mobile.lysdk.core;

/**
 * AdTrackingLimit — 广告跟踪限制状态。
 * Limit 严格只承认字面量 "limited"；其他取值 → Limit=false。
 */
public final class AdTrackingLimit {

    public final boolean limited; // 仅 "limited" 时为 true

    public AdTrackingLimit(String adTrackingValue) {
        this.limited = "limited".equals(adTrackingValue);
    }
}
