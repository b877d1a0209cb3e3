/*
 * Tracks one HTTP request so that completion, error and timeout can race while finish acts only
 * once. The first caller cancels the pending timeout without interrupting it, disconnects the live
 * connection and passes the result to the listener, if any.
 */
package cj.mobile.lysdk.core;

import java.net.HttpURLConnection;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 一次 HTTP 请求：只结束一次，结束时取消 deadline、断开连接并回调。
 */
public final class RequestCall {
    public final AtomicBoolean done = new AtomicBoolean();
    public final AtomicReference<HttpURLConnection> activeConnection = new AtomicReference<>();
    public volatile ScheduledFuture<?> timeoutTask;
    private final ResultListener listener;

    public RequestCall(ResultListener listener) {
        this.listener = listener;
    }

    public void finish(boolean ok, int code, String body) {
        // compareAndSet makes every later finish call return at once, so the listener gets exactly
        // one result.
        if (!done.compareAndSet(false, true)) return;
        ScheduledFuture<?> timeout = timeoutTask;
        if (timeout != null) timeout.cancel(false);
        // getAndSet hands the connection to a single disconnect, even if the connection is swapped
        // concurrently.
        HttpURLConnection conn = activeConnection.getAndSet(null);
        if (conn != null) conn.disconnect();
        if (listener != null) listener.onResult(ok, code, body);
    }
}
