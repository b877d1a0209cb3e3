/*
 * Runs SDK HTTP requests on bounded pools, with a shared scheduler enforcing an overall deadline.
 * requestOn creates the call, schedules the deadline failure (-3) and submits performRequest; a
 * full queue fails at once (-4). performRequest checks the send gate (-6 when denied), opens the
 * connection within the remaining budget, and finishes the call with the status and body, or -1 on
 * any exception. request is the GET entry on the monitor pool and fails with -5 until a user agent
 * is set. A failure or result is reported only through the call's finish.
 */
package cj.mobile.lysdk.core;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDK 内部 HTTP 通道。
 *
 * <p>HttpURLConnection 没有可靠的总 deadline/cancel。本类用有界调度和有界执行池守住资源；超过
 * 总预算后结束请求。广告/核心/监测使用分离队列，队列满时直接回调失败。
 */
public abstract class HttpExecutor {
    /** 缓存线程池。 */
    public static final ExecutorService cachedPool = Executors.newCachedThreadPool();
    /** 广告 HTTP 有界池：4 worker + 64 等待。 */
    public static final ThreadPoolExecutor adHttpPool = newBoundedPool("lysdk-ad-http", 4, 64);
    /** 核心请求有界池：2 worker + 128 等待。 */
    public static final ThreadPoolExecutor coreClassPool = newBoundedPool("lysdk-core-cls", 2, 128);
    /** request 默认使用的监测请求有界池：4 worker + 256 等待。 */
    public static final ThreadPoolExecutor monitorHttpPool = newBoundedPool("lysdk-monitor-http", 4, 256);
    /** 单个守护 deadline 调度器。 */
    public static final ScheduledExecutorService deadlineScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        // Daemon threads so the deadline scheduler does not keep the process alive.
        Thread t = new Thread(r, "lysdk-http-deadline");
        t.setDaemon(true);
        return t;
    });
    /** 真实 UA；未就绪时 request 直接失败。 */
    public static volatile String userAgent;

    /**
     * 有 UA 时设置 User-Agent 头。
     */
    public static void applyUserAgent(HttpURLConnection conn) {
        // The volatile field is read once so the check and the header use the same value.
        String ua = userAgent;
        if (ua != null && !ua.isEmpty()) conn.setRequestProperty("User-Agent", ua);
    }

    /**
     * 构造有界 daemon 线程池。
     */
    public static ThreadPoolExecutor newBoundedPool(String name, int capacity, int queue) {
        // Core and max sizes are equal, so each pool runs a fixed worker count; once the bounded
        // queue is full, execute throws RejectedExecutionException, which requestOn turns into a
        // -4 failure.
        return new ThreadPoolExecutor(capacity, capacity, 30, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(queue), r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * 执行一次请求：先过发送闸口，再在总 deadline 内连接、写 body（有 body 时用 POST）、读响应（上限 8 MiB），
     * 最后回调结果；请求已结束时直接放弃。
     */
    public static void performRequest(RequestCall call, SendGate gate, long deadline, String url,
                                      int connectTimeout, String body) {
        // The call may already be finished, for example by the deadline task, before this worker
        // starts.
        if (call.done.get()) return;
        if (gate != null) {
            boolean allowed = false;
            try {
                // An exception from the gate counts as a denial, so the call finishes with -6.
                allowed = gate.allow();
            } catch (Throwable ignored) {
            }
            if (!allowed) {
                call.finish(false, -6, "send_gate_denied");
                return;
            }
        }
        if (call.done.get()) return;
        Exception failure = null;
        HttpURLConnection conn = null;
        int code = -1;
        boolean ok = false;
        String response = null;
        try {
            // The remaining budget is clamped to at least 1 ms and at most Integer.MAX_VALUE; a
            // deadline 15000 ms away gives 15000, and a deadline already passed gives 1.
            int remaining = (int) Math.max(1L, Math.min(Integer.MAX_VALUE, deadline - SystemClock.elapsedRealtime()));
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The open connection is set on the call while the request runs and cleared in
            // finally.
            call.activeConnection.set(conn);
            // Returning here still runs finally, so the connection is disconnected and cleared.
            if (call.done.get()) return;
            // ok starts true and is set back to false for non-2xx status codes below.
            ok = true;
            // Example: with 2000 ms left and connectTimeout 3000, the connect timeout is 2000; a
            // connectTimeout of 0 or less becomes 1.
            conn.setConnectTimeout(Math.min(remaining, Math.max(1, connectTimeout)));
            conn.setReadTimeout(remaining);
            conn.setRequestMethod(body == null ? "GET" : "POST");
            applyUserAgent(conn);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                    out.flush();
                }
            }
            code = conn.getResponseCode();
            if (code < 200 || code >= 300) ok = false;
            // A non-2xx response reads the error stream, so its body is still delivered, with ok
            // false.
            InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                while (true) {
                    int read = in.read(chunk);
                    if (read <= 0) break;
                    // The size check happens before writing, so a body over 8 MiB throws and ends
                    // as a -1 network failure.
                    if (buffer.size() + read > 8 * 1024 * 1024) throw new IOException("response too large");
                    buffer.write(chunk, 0, read);
                }
                response = new String(buffer.toByteArray(), "UTF-8");
            } else {
                response = "";
            }
        } catch (Exception e) {
            failure = e;
        } finally {
            if (conn != null) conn.disconnect();
            call.activeConnection.set(null);
        }
        // Every exception, including the size limit, maps to code -1 with a fixed message.
        if (failure != null) {
            call.finish(false, -1, "network failure");
        } else {
            call.finish(ok, code, response);
        }
    }

    /**
     * 在监测池上发 GET 请求（总预算 15 秒、连接超时 3 秒）；真实 UA 未就绪时直接失败。
     */
    public static RequestCall request(String url, SendGate gate, ResultListener listener) {
        // The user agent is required; without one, no pool thread is used.
        if (userAgent != null && !userAgent.isEmpty()) {
            return requestOn(url, null, SystemClock.elapsedRealtime() + 15000L, monitorHttpPool, gate, 3000, listener);
        }
        // The call is created and finished at once with -5 before being returned.
        RequestCall call = new RequestCall(listener);
        call.finish(false, -5, "real_ua_not_ready");
        return call;
    }

    /**
     * 在指定线程池上发请求，并登记总 deadline；队列满时直接失败。
     */
    public static RequestCall requestOn(String url, String body, long deadline, ExecutorService pool,
                                        SendGate gate, int connectTimeout, ResultListener listener) {
        RequestCall call = new RequestCall(listener);
        // The deadline task is scheduled before submission; a deadline already passed gives delay
        // 0, so -3 fires immediately.
        call.timeoutTask = deadlineScheduler.schedule(() -> {
            call.finish(false, -3, "total deadline");
        }, Math.max(0L, deadline - SystemClock.elapsedRealtime()), TimeUnit.MILLISECONDS);
        try {
            // The worker gets the same deadline, so its socket timeouts stay within the scheduled
            // budget.
            pool.execute(() -> performRequest(call, gate, deadline, url, connectTimeout, body));
            return call;
        } catch (RejectedExecutionException e) {
            call.finish(false, -4, "network queue full");
            return call;
        }
    }
}
