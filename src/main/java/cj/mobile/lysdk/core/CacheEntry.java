package cj.mobile.lysdk.core;

/**
 * 一条待发监测：key 为 source|event|下标，params 为宏替换后的 URL，expireAt 之后不再发送（0 为不限）。
 */
public final class CacheEntry {
    public final String key;
    public final String scope;
    public final String event;
    public final String params;
    public final long expireAt;
    public int attempts;
    public boolean realtimePriority;
    public CloudSettings settings;

    public CacheEntry(String key, String scope, String event, String params, long expireAt, int attempts) {
        this.key = key;
        this.scope = scope;
        this.event = event;
        this.params = params;
        this.expireAt = expireAt;
        this.attempts = attempts;
    }
}
