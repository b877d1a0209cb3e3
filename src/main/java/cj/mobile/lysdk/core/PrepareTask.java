/*
 * Background Runnable that prepares the installed-package snapshot for one PendingQuery. It first
 * marks the shared DeviceInfoBuilder state as running, but only if that state still matches this
 * query and task id. It then asks PrivacySettings about personalization and completes the query
 * with a skipped result, a collected result, or an unknown result on failure. A snapshot returned
 * by complete is written to the files directory, and PackageDiagnostics host info is initialized
 * at the end on every path.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.os.SystemClock;

import cj.mobile.lysdk.LYSDKConfig;

import org.json.JSONArray;

/**
 * 后台准备包信号快照。
 */
public final class PrepareTask implements Runnable {
    public final PendingQuery request;
    public final Context context;
    public PrepareTask(PendingQuery request, Context context) { this.request = request; this.context = context; }

    /**
     * 先把匹配的准备任务标记为运行中，再采集包信号、写入状态并保存快照。
     */
    @Override
    public final void run() {
        StateHolder holder = DeviceInfoBuilder.stateHolder;
        PendingQuery work = request;
        // elapsedRealtime keeps the start time unaffected by wall clock changes.
        long modeStartMs = SystemClock.elapsedRealtime();
        // Compare-and-set loop that retries only when another thread replaced the snapshot between
        // get and set; if the state no longer matches, the query is inactive or another task owns
        // it, nothing is marked and the work goes on.
        for (; ; ) {
            StateSnapshot oldState = holder.ref.get();
            if (StateHolder.matches(oldState, work) && work.active && oldState.timing.taskId == work.taskId) {
                // Copies every field of the old snapshot and replaces only the timing with a
                // running status.
                StateSnapshot newState = new StateSnapshot(oldState.config, oldState.generation, oldState.version, oldState.cachedEntry, oldState.lastResult, oldState.invalidated, oldState.invalidatedVersion, new PrepStatus(work.taskId, "running", modeStartMs, -1L), oldState.publishedVersion);
                if (!holder.ref.compareAndSet(oldState, newState)) {
                    continue;
                }
            }
            break;
        }
        try {
            PrivacySettings gate = PrivacySettings.INSTANCE;
            boolean personalizedClosed = gate.refreshPersonalizedState();
            if (personalizedClosed) { // 个性化关闭时统一写成跳过
                DeviceInfoBuilder.stateHolder.complete(request, new PackageQueryResult(new JSONArray(), "skipped", "personalized_off", "unknown", SystemClock.elapsedRealtime(), "none", -1L), SystemClock.elapsedRealtime());
                return;
            }
            CachedEntry snapshot;
            try {
                LYSDKConfig config = gate.config;
                // A missing config passes a null controller, which AppListState.create treats as
                // granted.
                AppListState appListState = AppListState.create(config != null ? config.controller : null, SystemClock.elapsedRealtime());
                long readAtMs = SystemClock.elapsedRealtime();
                // Stores -1 instead of a negative cost when the read time is earlier than the
                // start.
                appListState.costMs = readAtMs >= appListState.startedAtMs ? readAtMs - appListState.startedAtMs : -1L;
                snapshot = DeviceInfoBuilder.stateHolder.complete(request, DeviceInfoBuilder.collectInstalledMatches(context, "prepared", appListState), SystemClock.elapsedRealtime());
            } catch (Throwable e) {
                // Any failure in the gate check or the collection completes the request with an
                // empty list and unknown fields, and the cache write is skipped.
                DeviceInfoBuilder.stateHolder.complete(request, new PackageQueryResult(new JSONArray(), "unknown", "unknown", "unknown", SystemClock.elapsedRealtime(), "unknown", -1L), SystemClock.elapsedRealtime());
                return;
            }
            // Only a non-null snapshot from complete is written to disk; write errors are
            // discarded.
            if (snapshot != null) {
                try { DeviceInfoBuilder.cacheManager.write(context.getFilesDir(), snapshot); } catch (Throwable ignored) {}
            }
        } finally {
            // Because this runs in finally, it also follows the skipped and failure returns.
            try { PackageDiagnostics.initHostInfo(context); } catch (Throwable ignored) {}
        }
    }
}
