/*
 * Immutable result of a device rule check with three separate flags, so one result can both lack
 * fields and need region data.
 */
package cj.mobile.lysdk.core;

/**
 * 设备规则判定：是否命中、是否缺字段无法判定、是否还需地区信息。
 */
public final class RuleResult {
    public final boolean match;
    public final boolean missingFields;
    public final boolean regionProbeRequired;

    public RuleResult(boolean match, boolean missingFields, boolean regionProbeRequired) {
        this.match = match;
        this.missingFields = missingFields;
        this.regionProbeRequired = regionProbeRequired;
    }
}
