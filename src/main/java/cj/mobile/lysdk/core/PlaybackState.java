/*
 * Times a one-shot countdown that is locked per object; the first start call fixes the end time,
 * and later calls only mark it finished.
 */
package cj.mobile.lysdk.core;

/**
 * 插屏倒计时的进度：start 第一次调用时开始计时并返回 true；到时后 finished。按对象加锁读写。
 */
public final class PlaybackState {
    public boolean finished;
    private long endAt = -1L;

    public synchronized boolean start(long now, long durationMs, boolean notify) {
        if (endAt < 0) {
            endAt = now + durationMs;
            // Only the first call can return true, and only when notify is true; for example,
            // now=1000 and duration=5000 give endAt=6000.
            return notify;
        }
        if (now >= endAt) finished = true;
        return false;
    }
}
