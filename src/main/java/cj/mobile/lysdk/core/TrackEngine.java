/*
 * Queues tracking URLs for sending. track drops any source and event pair already seen, holds
 * click reports for a source until that source's show has been tracked, and passes everything else
 * to enqueue. enqueue expands macros in each URL, stores one CacheEntry per URL in pendingTracks,
 * persists the whole map to lysdk_track.json, and schedules a CacheRefreshTask on the
 * single-thread scheduler. init restores saved entries and sets the file path that persist needs;
 * until trackFile is set, persist writes nothing.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 监测上报引擎：去重、点击延后到 show 之后、持久化并调度发送。
 */
public abstract class TrackEngine {
    // 单线程上报调度器
    public static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * 队列持久化文件
     */
    public static volatile File trackFile;

    /**
     * 上报去重集合
     */
    public static final Set<String> reportedKeys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * 已展示的渠道，用于判断点击是否应延迟发送
     */
    public static final Set<String> shownSources = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * 延迟的点击上报，等待对应 show 完成后发送
     */
    public static final ConcurrentHashMap<String, List<Runnable>> pendingClicks = new ConcurrentHashMap<>();

    /**
     * 待发上报地址
     */
    public static final ConcurrentHashMap<String, CacheEntry> pendingTracks = new ConcurrentHashMap<>();

    public static final long[] EMPTY_LONGS = new long[]{};

    /**
     * URL 主机名脱敏。
     */
    public static String maskHost(String url) {
        if (url == null) return "?";
        int schemeIdx = url.indexOf("://");
        // Input without a scheme separator, such as a bare host, yields ? rather than a partial
        // host.
        if (schemeIdx < 0) return "?";
        int start = schemeIdx + 3;
        int end = url.indexOf('/', start);
        String host = end < 0 ? url.substring(start) : url.substring(start, end);
        if (host.startsWith("") || host.startsWith("localhost")) return host;
        int dot = host.indexOf('.');
        return dot > 0 ? host.substring(0, dot) + ".***" : "***";
    }

    /**
     * 提交上报事件（同一来源+事件只发送一次）。
     *
     * @param delaySeconds 延迟秒数
     * @param params       参数
     * @param source       广告源
     * @param event        事件
     */
    public static void track(int delaySeconds, CloudSettings settings, String source, String event, List<String> tks,
                      Map<String, String> params, boolean realtimePriority) {
        // An empty URL list returns before the key is claimed, so a later call with URLs for the
        // same pair can still be sent.
        if (tks.isEmpty()) return;
        String key = source + "|" + event;
        // add on the concurrent set is atomic, so only the first caller for a source|event pair
        // proceeds, even across threads; reportedKeys is not cleared in this class.
        if (!reportedKeys.add(key)) {
            return;
        }
        // 点击在该来源 show 之前先缓存
        if ("click".equals(event) && !shownSources.contains(source)) {
            // ReportTask receives the delay and parameters but not settings or realtimePriority.
            ReportTask task = new ReportTask(source, event, tks, params, delaySeconds);
            List<Runnable> list = pendingClicks.get(source);
            // Because source|click was deduplicated above, each source's list receives at most one
            // held click.
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<Runnable>());
                pendingClicks.put(source, list);
            }
            list.add(task);
            return;
        }
        // The show is enqueued before its source is marked as shown, so its entries are registered
        // before the held clicks run.
        enqueue(delaySeconds, settings, source, event, tks, params, realtimePriority);
        // show 之后标记来源并执行缓存的点击上报
        if ("show".equals(event)) {
            shownSources.add(source);
            List<Runnable> pending = pendingClicks.remove(source);
            if (pending != null) {
                // Held clicks run on the calling thread, not on the scheduler.
                for (Runnable task : pending) task.run();
            }
        }
    }

    /**
     * 初始化追踪引擎：绑定持久化文件并恢复队列。
     */
    public static void init(Context context) {
        try {
            // The no-backup directory keeps the queue file out of cloud backup; getFilesDir is
            // used when it is null.
            File dir = context.getNoBackupFilesDir();
            if (dir == null) dir = context.getFilesDir();
            trackFile = new File(dir, "lysdk_track.json");
            // Restored entries keep their saved keys, so a later enqueue with the same source,
            // event and index overwrites them in pendingTracks.
            ArrayList<CacheEntry> entries = TrackFileStore.read(trackFile);
            if (!entries.isEmpty()) {
                for (CacheEntry entry : entries) {
                    pendingTracks.put(entry.key, entry);
                    // Each restored entry is scheduled immediately, just like a newly enqueued
                    // one.
                    scheduler.schedule(new CacheRefreshTask(entry), 0L, TimeUnit.SECONDS);
                }
            }
        } catch (Throwable e) {
            // Any failure is logged; if it happened before trackFile was assigned, persist does
            // nothing and the queue lives only in memory.
            String msg = "LYSDKTrackEngine init 失败 " + e;
            if (!SdkLogger.isSuppressed("", msg)) {
                if (SdkLogger.debug) {
                    Log.e("", SdkLogger.format(msg));
                }
                SdkLogger.append(SdkLogger.timestamp() + " [ERR] " + msg);
            }
            SdkLogger.log(null, "-", 18, SdkLogger.mapOf("msg", msg), System.currentTimeMillis());
        }
    }

    /**
     * 注册待发上报记录
     */
    public static void enqueue(int delaySeconds, CloudSettings cloudSettings, String source, String event, List<String> urls,
                                Map<String, String> params, boolean realtimePriority) {
        long now = System.currentTimeMillis();
        // A positive delay becomes an absolute send time, e.g. 5 seconds at now 1,000 gives 6,000;
        // zero or a negative delay stores 0. The long multiplication avoids int overflow for large
        // delays.
        long at = delaySeconds > 0 ? now + delaySeconds * 1000L : 0L; // 延迟发送功能
        int index = 0;
        for (String url : urls) {
            String rawUrl = MacroReplacer.replaceMacros(url, params);
            if (rawUrl.isEmpty()) {
                // 空URL不入队，下标仍递增以对应原 URL 位置
                index++;
                continue;
            }
            // Keys include the URL's position in the list, e.g. source|show|2 for the third URL,
            // so entries from one call do not overwrite each other.
            String key = source + "|" + event + "|" + index;
            CacheEntry entry = new CacheEntry(key, source, event, rawUrl, at, 0);
            entry.realtimePriority = realtimePriority;
            entry.settings = cloudSettings;
            pendingTracks.put(key, entry);
            // The whole map is rewritten after each URL, so a list of three URLs writes the file
            // three times.
            persist();
            SdkLogger.trace(rawUrl);
            // The scheduled delay is zero; the requested delay exists only as the at time stored
            // in the entry.
            scheduler.schedule(new CacheRefreshTask(entry), 0L, TimeUnit.SECONDS);
            index++;
        }
    }

    /**
     * 发送上报请求
     */
    public static void send(CacheEntry entry, LinkedHashMap<String, String> extra) {
        // Entries flagged realtimePriority for the callLinkClick event go only to
        // MediaLoadManager; all other entries are logged with code 13.
        if (entry.realtimePriority && "callLinkClick".equals(entry.event)) {
            try {
                // Adds targetId to the caller's own extra map.
                extra.put("targetId", entry.key);
                CloudSettings settings = entry.settings;
                String event = entry.scope;
                long timeMs = System.currentTimeMillis();
                // Sent only if extra's own event value is also callLinkClick; otherwise the entry
                // is dropped without being logged.
                if ("callLinkClick".equals(extra.get("event"))) {
                    MediaLoadManager.instance.track(settings, event, "TRACK", extra, timeMs);
                }
            } catch (Throwable ignored) {}
            return;
        }
        SdkLogger.log(null, entry.scope, 13, extra, System.currentTimeMillis());
    }

    /**
     * 将队列写入持久化文件，崩溃后可恢复
     */
    public static void persist() {
        File file = trackFile;
        // Before init sets trackFile, nothing is persisted.
        if (file == null) return;
        try {
            // Copying the values gives TrackFileStore a fixed list while other threads keep
            // changing the map; write failures are ignored, so the file can lag behind memory.
            TrackFileStore.write(file, new ArrayList<CacheEntry>(pendingTracks.values())); // 先复制再写
        } catch (Throwable ignored) {}
    }
}
