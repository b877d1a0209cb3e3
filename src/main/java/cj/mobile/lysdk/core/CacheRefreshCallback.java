package cj.mobile.lysdk.core;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 监测请求结果：失败按退避表重试，成功或重试用尽后出队并记一条 TRACK 诊断。
 */
public final class CacheRefreshCallback implements ResultListener {
    public final CacheEntry entry;
    public final String url;

    public CacheRefreshCallback(CacheEntry entry, String url) {
        this.entry = entry;
        this.url = url;
    }

    @Override
    public void onResult(boolean ok, int code, String body) {
        if (!ok && entry.attempts < BackoffDelays.RETRY_BACKOFF_MILLIS.length) {
            long delay = BackoffDelays.RETRY_BACKOFF_MILLIS[entry.attempts++];
            TrackEngine.persist();
            TrackEngine.scheduler.schedule(new CacheRefreshTask(entry), delay, TimeUnit.MILLISECONDS);
            return;
        }
        TrackEngine.pendingTracks.remove(entry.key);
        TrackEngine.persist();
        LinkedHashMap<String, String> extra = new LinkedHashMap<>();
        extra.put("event", entry.event);
        extra.put("host", TrackEngine.maskHost(url));
        extra.put("code", String.valueOf(code));
        extra.put("ok", String.valueOf(ok));
        extra.put("attempts", String.valueOf(entry.attempts + 1));
        TrackEngine.send(entry, extra);
    }
}
