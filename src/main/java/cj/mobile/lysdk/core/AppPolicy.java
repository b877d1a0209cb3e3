/*
 * Immutable app-level policy: keeps the record as schedule, copies its issue and expiry times into
 * startAt and endAt, and holds the force flag.
 */
package cj.mobile.lysdk.core;

/**
 * 应用级下发策略：受管记录的有效期与应用列表强制开关。
 */
public final class AppPolicy {
    public final ManagementRecord schedule;
    public final long startAt;
    public final long endAt;
    public final boolean forceEnabled;

    public AppPolicy(ManagementRecord record, boolean forceEnabled) {
        this.schedule = record;
        this.startAt = record.issuedAt;
        this.endAt = record.expiresAt;
        this.forceEnabled = forceEnabled;
    }
}
