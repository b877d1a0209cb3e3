/*
 * Keeps one shared, synchronized deque of call times in milliseconds, oldest first.
 */
package cj.mobile.lysdk.core;

import java.util.ArrayDeque;

/**
 * 记录调用时间戳，只保留最近一分钟内的记录；达到上限时不拦截，仍记入本次调用。
 */
public abstract class CallRateLimiter {
    private static final int MAX_CALLS_PER_MIN = 20;
    private static final long WINDOW_MS = 60_000L;
    public static final ArrayDeque timestamps = new ArrayDeque();

    public static synchronized void allow() {
        long now = System.currentTimeMillis();
        // Entries older than 60 s are dropped from the front; because times are appended in call
        // order, the scan can stop at the first entry still inside the window.
        while (!timestamps.isEmpty() && now - (Long) timestamps.peekFirst() > WINDOW_MS) {
            timestamps.pollFirst();
        }
        if (timestamps.size() >= MAX_CALLS_PER_MIN) {
            LogSink sink = SdkLogger.sink;
        }
        timestamps.addLast(now);
    }

    public static synchronized void flush() {
    }

    public static synchronized void reset() {
    }
}
