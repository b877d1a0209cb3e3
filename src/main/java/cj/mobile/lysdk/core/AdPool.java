/*
 * Holds fetched ads in memory per key, each as a TimedQuota with a price and a validity window,
 * and mirrors them to a JSON file on a single background thread. put adds an entry. best scans a
 * key's list, removing expired entries and skipping any that the filter rejects or the frequency
 * cap blocks. pick records a use of the chosen ad for capping, while peek only looks. Every change
 * bumps version and queues a snapshot write, and all public methods synchronise on the instance,
 * which guards entries, picks and version.
 */
package cj.mobile.lysdk.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 填充缓存池：按 slotId#adType 存放已拉到的广告，过期（adBaseInfo.expirationTime 秒）不再取用；
 * 开启衰减时报价随剩余时间下降（TimedQuota）；同素材在频控窗口内最多取用 frequencyCap 次。
 * 内容落盘到 filesDir/lysdk_pool.json，init 时恢复。
 */
public final class AdPool {
    public static final AdPool INSTANCE = new AdPool();
    /**
     * The same object as INSTANCE.
     */
    public static final AdPool shared = INSTANCE;
    /** 没有 expirationTime 时的有效期（秒）。 */
    static final int DEFAULT_TTL_SEC = 1800;

    /** 报价随时间衰减（config.poolTimeDecay）。 */
    public static volatile boolean pacingEnabled;
    /** 同素材频控：窗口内最多取用次数，0 为不限。 */
    public static volatile int frequencyCap;
    /**
     * Frequency window in milliseconds; the default is one hour.
     */
    public static volatile long frequencyWindowMs = 3600_000L;

    /**
     * A single thread, so queued file writes run in the order they were submitted.
     */
    static final ExecutorService io = Executors.newSingleThreadExecutor(new CacheThreadFactory());

    /** 每次变更加一；落盘任务只写最新版本。 */
    public long version;
    public File cacheFile;
    final Map<String, List<TimedQuota>> entries = new HashMap<>();
    /** 素材地址 → 频控窗口内的取用时刻。 */
    final Map<String, List<Long>> picks = new HashMap<>();

    /**
     * Replaces the in-memory entries with the saved file, dropping entries already past their end.
     * Any read or parse failure leaves the pool empty rather than half loaded.
     */
    public synchronized void init(Context context) {
        cacheFile = new File(context.getFilesDir(), "lysdk_pool.json");
        entries.clear();
        try {
            if (!cacheFile.isFile()) return;
            JSONObject saved = new JSONObject(new String(Files.readAllBytes(cacheFile.toPath()), StandardCharsets.UTF_8));
            long now = System.currentTimeMillis();
            for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray list = saved.getJSONArray(key);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    if (o.getLong("end") <= now) continue;
                    TimedQuota q = new TimedQuota(o.getJSONObject("ad"), o.getInt("price"), o.getLong("start"),
                            o.getLong("end"), o.optString("label"), o.getLong("created"), o.getLong("updated"));
                    entries.computeIfAbsent(key, k -> new ArrayList<>()).add(q);
                }
            }
        } catch (Exception e) {
            entries.clear();
        }
    }

    /**
     * Adds an ad under key with ecpm as its base price and a window that starts now. A ttl of 0 or
     * less uses DEFAULT_TTL_SEC, so ttl 0 ends 1,800,000 ms later. Identical ads are added again
     * rather than merged, and a null traceId is stored as an empty label.
     */
    public synchronized void put(String key, JSONObject payload, int ecpm, int ttl, String traceId, long seq, long elapsedMs) {
        long now = System.currentTimeMillis();
        long end = now + (ttl > 0 ? ttl : DEFAULT_TTL_SEC) * 1000L;
        entries.computeIfAbsent(key, k -> new ArrayList<>())
                .add(new TimedQuota(payload, ecpm, now, end, traceId == null ? "" : traceId, now, now));
        persist();
    }

    /** 当前可取用的最高报价广告；不取走。调用方持有本对象锁。 */
    public synchronized PooledAd peek(String key, PoolFilter filter) {
        TimedQuota best = best(key, filter, System.currentTimeMillis());
        // Unlike pick, this records no use and queues no write, although best still removes
        // expired entries from the list.
        return best == null ? null : new PooledAd(best, best.quotaAt(System.currentTimeMillis()));
    }

    /**
     * 选出最高报价的可用广告（留在池中直到过期），code 为其当前报价；没有时为 null。
     * 每次选中计入该素材的频控。
     */
    public synchronized DiagRecord pick(String key, PoolFilter filter) {
        long now = System.currentTimeMillis();
        TimedQuota best = best(key, filter, now);
        if (best == null) return null;
        // The entry is counted but stays in the pool; only expiry removes it.
        best.attempts++;
        // The use is recorded against the material, so every entry that shares the material counts
        // toward the same cap.
        picks.computeIfAbsent(materialOf(best), k -> new ArrayList<>()).add(now);
        persist();
        return new DiagRecord(best, best.quotaAt(now));
    }

    /**
     * Empties entries and queues an empty JSON object for the file; recorded uses in picks are
     * kept.
     */
    public synchronized void clear() {
        entries.clear();
        version++;
        if (cacheFile != null) io.execute(new FileWriteTask(cacheFile, "{}"));
    }

    /**
     * The highest current quotaAt wins. On a tie the earlier entry stays, because only a strictly
     * greater price replaces it, and expired entries are removed from the list along the way.
     */
    TimedQuota best(String key, PoolFilter filter, long now) {
        List<TimedQuota> list = entries.get(key);
        if (list == null) return null;
        TimedQuota best = null;
        for (Iterator<TimedQuota> it = list.iterator(); it.hasNext(); ) {
            TimedQuota q = it.next();
            if (q.windowEnd <= now) {
                it.remove();
                continue;
            }
            if (filter != null && !filter.accept(q.config)) continue;
            if (capped(materialOf(q), now)) continue;
            if (best == null || q.quotaAt(now) > best.quotaAt(now)) best = q;
        }
        return best;
    }

    /**
     * Old timestamps are pruned before counting. With cap 2 and a one-hour window, uses 10 and 50
     * minutes ago mean the material is capped; ten minutes later the older use reaches 60 minutes,
     * is removed, and the material can be used again. A cap of 0 or less returns false without
     * pruning.
     */
    boolean capped(String material, long now) {
        List<Long> times = picks.get(material);
        if (frequencyCap <= 0 || times == null) return false;
        times.removeIf(t -> now - t >= frequencyWindowMs);
        return times.size() >= frequencyCap;
    }

    /**
     * The first material's URL is the capping key; if parsing fails for any reason, the entry's
     * label is used instead.
     */
    static String materialOf(TimedQuota q) {
        try {
            return MaterialList.parse(q.config).getFirst().materialUrl;
        } catch (Throwable e) {
            return q.label;
        }
    }

    /**
     * The JSON snapshot is built on the caller's thread under the lock, and only the finished
     * string goes to the io thread together with the version it matches. If building the JSON
     * fails, this write is skipped, but version has already been bumped.
     */
    void persist() {
        version++;
        if (cacheFile == null) return;
        JSONObject saved = new JSONObject();
        try {
            for (Map.Entry<String, List<TimedQuota>> e : entries.entrySet()) {
                JSONArray list = new JSONArray();
                for (TimedQuota q : e.getValue()) {
                    // The saved price is baseLimit, the undecayed base, and the saved start and
                    // end let decay continue from where it was after init restores the entry.
                    list.put(new JSONObject().put("ad", q.config).put("price", q.baseLimit).put("start", q.windowStart)
                            .put("end", q.windowEnd).put("label", q.label).put("created", q.createdAt).put("updated", q.updatedAt));
                }
                saved.put(e.getKey(), list);
            }
        } catch (Exception e) {
            return;
        }
        io.execute(new CacheWriteTask(this, version, cacheFile, saved.toString()));
    }

    /**
     * Writes to a .tmp file next to the target and then renames it over the target, so the old
     * file is untouched until the rename; a failed rename throws IOException.
     */
    public static void writeFile(File file, String content) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        if (!tmp.renameTo(file)) throw new IOException("rename failed: " + file);
    }
}
