package cj.mobile.lysdk.core;

import cj.mobile.lysdk.LYSDKConfig;

/**
 * 一次初始化的云端配置快照：应用、地址、宿主包名、会话与授权状态持有者。valid 为授权门控生效。
 */
public final class ConfigCache {
    public final LYSDKConfig config;
    public final String cacheKey;
    public final String appId;
    public final String baseUrl;
    public final String endpoint;
    public final String sdkTag;
    public final String packageName;
    public final StateHolder store;
    public final boolean valid;
    public final long createdAt;
    public volatile CloudSession currentSession;

    public ConfigCache(LYSDKConfig config, String cacheKey, String appId, String baseUrl, String endpoint, String sdkTag,
                       String packageName, StateHolder store, boolean valid, long createdAt, CloudSession currentSession) {
        this.config = config;
        this.cacheKey = cacheKey;
        this.appId = appId;
        this.baseUrl = baseUrl;
        this.endpoint = endpoint;
        this.sdkTag = sdkTag;
        this.packageName = packageName;
        this.store = store;
        this.valid = valid;
        this.createdAt = createdAt;
        this.currentSession = currentSession;
    }
}
