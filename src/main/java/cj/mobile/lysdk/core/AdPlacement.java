/*
 * Immutable pairing of a placement's ManagementRecord with its JSON config; both references are
 * stored exactly as given.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

/**
 * 广告位级下发策略：受管记录与其配置。
 */
public final class AdPlacement {
    public final ManagementRecord record;
    public final JSONObject config;

    public AdPlacement(ManagementRecord record, JSONObject config) {
        this.record = record;
        this.config = config;
    }
}
