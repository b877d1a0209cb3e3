/*
 * Diagnostic upload pipeline. configure sets the switches, opens the persistent ReportStore and
 * schedules a periodic flush on one daemon thread. submit filters, samples and stores one event as
 * a pending delivery task, and asks for an early flush once enough tasks are pending. flush leases
 * due tasks, groups them by endpoint and posts each group through send, which waits for the HTTP
 * callback and records the outcome on every task. All state is static; configure is synchronized,
 * while submit and flush read the volatile fields without locking. Before any configure call,
 * submit returns false because remote starts false.
 */
package cj.mobile.lysdk.core;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 诊断上报：事件按采样率落入 {@link ReportStore} 的持久队列，攒够一批或到刷新周期时
 * 以 {"logs":[...]} 批量 POST 到 diagEndpoint。diagRemote 关闭时不落库、不外发。
 */
public abstract class Logger {
    static volatile boolean remote;
    static volatile int sampleRate = 100;
    static volatile String endpoint = "";
    static volatile int batchSize = 20;
    static volatile ReportStore store;
    static final RequestExecutor executor = new RequestExecutor();
    static final Random random = new Random();
    /**
     * A daemon thread, so queued diagnostic work does not keep the process alive.
     */
    static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "lysdk-diag");
        t.setDaemon(true);
        return t;
    });
    static ScheduledFuture<?> flushTask;

    public static synchronized void configure(Context context, boolean diagRemote, int diagSampleRate,
                                              String diagEndpoint, int diagBatchSize, int diagFlushSec) {
        remote = diagRemote;
        // Clamped to 0..100: 0 drops every event in submit, and 100 skips the random draw.
        sampleRate = Math.max(0, Math.min(100, diagSampleRate));
        endpoint = diagEndpoint == null ? "" : diagEndpoint;
        // At least 1, so a configured 0 still lets each flush round lease one task.
        batchSize = Math.max(1, diagBatchSize);
        executor.context = context.getApplicationContext();
        File db = new File(String.valueOf(context.getNoBackupFilesDir()), "lysdk_report_v1.db");
        // The store is reopened only when this computed path differs from the open database's
        // path; otherwise repeated configure calls reuse it.
        if (store == null || !db.getPath().equals(store.database.getPath())) {
            if (store != null) store.database.close();
            try {
                store = new ReportStore(context.getApplicationContext());
            } catch (RuntimeException e) {
                // If the store cannot open, store stays null, which disables submit and the
                // periodic flush.
                store = null;
                SdkLogger.warn("诊断队列不可用：" + e);
            }
        }
        // Cancels the old schedule without interrupting a flush already running, so at most one
        // periodic task stays scheduled.
        if (flushTask != null) flushTask.cancel(false);
        // The period is at least one second, and the first run comes one period after configure.
        long period = Math.max(1, diagFlushSec);
        flushTask = remote && store != null
                ? worker.scheduleWithFixedDelay(Logger::flush, period, period, TimeUnit.SECONDS) : null;
    }

    /** 丢弃队列中全部诊断数据。 */
    public static void clearQueue() {
        ReportStore s = store;
        if (s != null) s.clearAll();
    }

    static String endpointFor(DiagHeader header) {
        // A non-empty endpoint on the header overrides the configured default.
        return header != null && header.diagEndpoint != null && !header.diagEndpoint.isEmpty() ? header.diagEndpoint : endpoint;
    }

    static boolean isUploading(DiagHeader header) {
        return remote && store != null && !endpointFor(header).isEmpty();
    }

    /** 一条诊断事件入队；未入队（关闭、不上报的类型、未抽中、队列满）时返回 false。 */
    static boolean submit(DiagHeader header, String sessionId, int code, Map params, long timeMs) {
        if (!isUploading(header)) return false;
        String point = EventTypeNames.nameOf(code);
        Map<String, String> fields = new LinkedHashMap<>();
        if (params != null) {
            for (Object e : params.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                // Keys and values are turned into strings before filtering, so a null value
                // becomes "null".
                fields.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        if (!DiagUtil.shouldReport(point, fields)) return false;
        // For example, rate 30 keeps draws 0..29, which is about 30% of events.
        if (sampleRate < 100 && random.nextInt(100) >= sampleRate) return false;
        ReportInput input = new ReportInput();
        input.reportId = UUID.randomUUID().toString();
        input.localKey = input.reportId;
        // A missing session id is stored as "-".
        input.reqId = sessionId == null ? "-" : sessionId;
        input.event = point;
        input.eventAt = timeMs;
        input.evidence.putAll(DiagUtil.stripInternalKeys(fields));
        // store is read once, so the insert and the count below use the same instance even if
        // configure swaps it.
        ReportStore s = store;
        try {
            s.recordReport(input, executor, endpointFor(header), true);
        } catch (RuntimeException e) {
            SdkLogger.warn("诊断事件未入队：" + e);
            return false;
        }
        // Reaching batchSize pending "cls" tasks queues an extra flush on the worker thread, on
        // top of the periodic one.
        if (s.query("SELECT COUNT(*) FROM delivery_task WHERE kind='cls' AND state='PENDING'") >= batchSize) {
            worker.execute(Logger::flush);
        }
        return true;
    }

    /** 租出到期任务，按地址成批发送并记录结果；一批失败时等退避后的下一轮。 */
    static void flush() {
        ReportStore s = store;
        if (s == null || !remote) return;
        // Expired records are purged before any leasing.
        s.purgeExpired(System.currentTimeMillis());
        while (true) {
            Map<String, List<DeliveryTask>> batches = new LinkedHashMap<>();
            long now = System.currentTimeMillis();
            DeliveryTask task;
            int leased = 0;
            // Each round leases up to batchSize due tasks and stops early when none are left.
            while (leased < batchSize && (task = s.leaseNextTask(now, "cls")) != null) {
                // A returned task that is not marked leased is neither counted nor sent, and the
                // loop asks for the next one.
                if (!task.leased) continue;
                List<DeliveryTask> batch = batches.get(task.endpoint);
                if (batch == null) batches.put(task.endpoint, batch = new ArrayList<>());
                batch.add(task);
                leased++;
            }
            // When no task is due, the flush ends.
            if (leased == 0) return;
            boolean allSent = true;
            for (Map.Entry<String, List<DeliveryTask>> batch : batches.entrySet()) {
                // Compound &= still calls send for every group, even after an earlier group has
                // failed.
                allSent &= send(s, batch.getKey(), batch.getValue());
            }
            // A failed group ends this flush, and the remaining tasks wait for a later run; while
            // every group succeeds, another round is leased.
            if (!allSent) return;
        }
    }

    static boolean send(ReportStore s, String url, List<DeliveryTask> tasks) {
        JSONArray logs = new JSONArray();
        for (DeliveryTask t : tasks) {
            try {
                // Payloads that parse as JSON objects are embedded as objects; the rest are added
                // as plain strings.
                logs.put(new JSONObject(t.payload));
            } catch (Exception e) {
                logs.put(t.payload);
            }
        }
        String body;
        try {
            body = new JSONObject().put("logs", logs).toString();
        } catch (Exception e) {
            return false;
        }
        // Single-element arrays let the callback lambda hand its results back to this thread.
        final boolean[] ok = {false};
        final int[] status = {-1};
        CountDownLatch done = new CountDownLatch(1);
        // The deadline is 15 s from now on the elapsed-time clock, which does not jump when the
        // wall clock changes.
        HttpExecutor.requestOn(url, body, android.os.SystemClock.elapsedRealtime() + 15000L, HttpExecutor.coreClassPool,
                null, 3000, (success, code, response) -> {
                    ok[0] = success;
                    status[0] = code;
                    done.countDown();
                });
        try {
            // Waits at most 20 s; on timeout ok stays false and status stays -1, so the tasks are
            // recorded as failed with reason "HTTP_-1".
            done.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the tasks then count as failed unless the callback has
            // already run.
            Thread.currentThread().interrupt();
        }
        for (DeliveryTask t : tasks) {
            // Every task in the group gets the same outcome and reason, for example "HTTP_500".
            s.completeAttempt(t, ok[0], status[0], System.currentTimeMillis(), ok[0] ? null : "HTTP_" + status[0]);
        }
        return ok[0];
    }
}
