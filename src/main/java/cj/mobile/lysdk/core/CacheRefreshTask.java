/*
 * Refreshes one cached tracking entry on a background thread: an expired entry is dropped, and a
 * live one is re-requested.
 */
package cj.mobile.lysdk.core;

/** 后台缓存刷新任务：条目过期则移除并持久化，否则重新发起请求。 */
public final class CacheRefreshTask implements Runnable {
    public final CacheEntry entry;
    public CacheRefreshTask(CacheEntry e) { this.entry = e; }
    @Override public final void run() {
        // An expireAt of zero or less means the entry never expires. An expired entry is removed
        // and persisted without any request being made.
        if (entry.expireAt > 0L && System.currentTimeMillis() > entry.expireAt) {
            TrackEngine.pendingTracks.remove(entry.key);
            TrackEngine.persist();
            return;
        }
        // The same signature goes to the request and to the callback, so the response can be
        // matched to this entry.
        String sig = KeyFormatter.format(entry.params);
        HttpExecutor.request(sig, null, new CacheRefreshCallback(entry, sig));
    }
}
