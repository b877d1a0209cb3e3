/*
 * Holds a session state and a device-profile preparation snapshot, which is swapped as a whole
 * through compare-and-set. A read is registered with open against a config and generation, and its
 * result is applied with complete only if that config and generation are still current.
 * adoptDiskResult takes a stored result when memory has none. Each update retries in a loop until
 * its compare-and-set succeeds, so concurrent callers never overwrite a newer snapshot with an
 * older one.
 */
package cj.mobile.lysdk.core;

import android.os.SystemClock;

import cj.mobile.lysdk.LYSDKConfig;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 会话状态持有者。
 */
public final class StateHolder {
    /** 当前状态（创建时取新的序号） */
    public volatile SessionState state = new SessionState(AdStateFactory.counter.incrementAndGet(), false, true);
    /** 状态有未处理变更的标记 */
    public boolean dirty;
    /** 设备画像准备状态，整体 CAS 替换。 */
    public final AtomicReference<StateSnapshot> ref = new AtomicReference<>(
            new StateSnapshot(null, 0L, 0L, null, null, false, 0L, new PrepStatus(0L, "not_started", -1L, -1L), 0L));
    /**
     * Source of task ids; each open call takes one, even when its registration ends up inactive.
     */
    private final AtomicLong tasks = new AtomicLong();

    /** 结果属于该状态的配置与代次。 */
    public static boolean matches(StateSnapshot snapshot, PendingQuery query) {
        // Config is compared by identity, not equals.
        return snapshot.config == query.config && snapshot.generation == query.generation;
    }

    /**
     * 登记一次读取：以 base（为 null 时取当前状态）的代次为准；prepared 为后台准备，登记为排队中。
     * 配置或代次已变时返回的登记不生效。
     */
    public PendingQuery open(LYSDKConfig config, boolean prepared, StateSnapshot base) {
        // The id is drawn before the loop, so CAS retries keep the same id.
        long taskId = tasks.incrementAndGet();
        while (true) {
            StateSnapshot s = ref.get();
            long generation = base != null ? base.generation : s.generation;
            boolean active = s.config == config && s.generation == generation;
            // Non-prepared reads leave the snapshot unchanged; a stale config or generation
            // returns an inactive registration.
            if (!prepared || !active) return new PendingQuery(taskId, config, generation, active);
            // Marks this task as queued, with the start time now and the end time -1.
            StateSnapshot next = new StateSnapshot(s.config, s.generation, s.version, s.cachedEntry, s.lastResult,
                    s.invalidated, s.invalidatedVersion, new PrepStatus(taskId, "queued", SystemClock.elapsedRealtime(), -1L),
                    s.publishedVersion);
            if (ref.compareAndSet(s, next)) return new PendingQuery(taskId, config, generation, true);
        }
    }

    /**
     * 写入读取结果；登记已不生效时返回 null。成功（completed）的结果成为新的缓存并返回，以便落盘。
     */
    public CachedEntry complete(PendingQuery query, PackageQueryResult result, long now) {
        while (true) {
            StateSnapshot s = ref.get();
            if (!query.active || !matches(s, query)) return null;
            long version = s.version + 1L;
            // Statuses other than "completed" still bump the version and record lastResult, but
            // clear the cached entry.
            CachedEntry entry = "completed".equals(result.status) ? new CachedEntry(result, version) : null;
            // Timing is closed only when it still belongs to this task; another task's timing
            // stays.
            PrepStatus timing = s.timing.taskId == query.taskId
                    ? new PrepStatus(query.taskId, result.status, s.timing.startedAtMs, now) : s.timing;
            // A new result clears the invalidated flag.
            StateSnapshot next = new StateSnapshot(s.config, s.generation, version, entry, result, false,
                    s.invalidatedVersion, timing, s.publishedVersion);
            if (ref.compareAndSet(s, next)) return entry;
        }
    }

    /**
     * 采用磁盘上的结果：状态已变或已失效时返回 null；内存中已有更新的结果时返回它；否则记下并返回 disk。
     */
    public PackageQueryResult adoptDiskResult(StateSnapshot base, PackageQueryResult disk) {
        while (true) {
            StateSnapshot s = ref.get();
            // Comparing against base rejects a disk result read before a config change, generation
            // change or invalidation.
            if (s.config != base.config || s.generation != base.generation || s.invalidated) return null;
            // A cached in-memory entry takes precedence over the disk copy.
            if (s.cachedEntry != null) return s.cachedEntry.result;
            // The disk result becomes lastResult with no cached entry, so a later completed read
            // can still replace it.
            StateSnapshot next = new StateSnapshot(s.config, s.generation, s.version + 1L, null, disk, false,
                    s.invalidatedVersion, s.timing, s.publishedVersion);
            if (ref.compareAndSet(s, next)) return disk;
        }
    }
}
