/*
 * Keeps a process-wide table of observed host switches and builds setting-snapshot maps from it.
 * record stores each value with its time and bumps the revision on a first or changed value.
 * create copies the revision, snapshot counter, privacy settings and the table into a new map.
 * Both use the class lock, so a snapshot never sees a half-written record.
 */
package cj.mobile.lysdk.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 设置快照：记录宿主开关的观察值（带时间与修订号），并生成设置变更事件的字段。
 */
public abstract class ExtraParams {
    /** 设置快照序号。 */
    public static final AtomicLong counter = new AtomicLong();
    /** 观察值修订号：某项首次记录或取值变化时加一。 */
    public static final AtomicLong version = new AtomicLong();
    /** 观察值：key、key+AtMs，变化时保留 key+PreviousObserved(AtMs)。 */
    public static final Map<String, Object> values = new LinkedHashMap<>();

    /** 记录一项观察；value 为 null 或 unknown 时记为 "unknown"。 */
    public static synchronized void record(String key, Boolean value, boolean unknown) {
        // unknown wins over a real value.
        Object observed = unknown || value == null ? "unknown" : value;
        long now = System.currentTimeMillis();
        Object previous = values.put(key, observed);
        // The time is stored on every record, changed or not, so key+AtMs is always the latest
        // observation time.
        Object previousAt = values.put(key + "AtMs", now);
        // Example: recording true, then true, bumps the version once. Recording false next bumps
        // it again and saves true with its time as the previous observation. A switch from
        // "unknown" to a value also counts as a change.
        if (previous == null || !previous.equals(observed)) {
            if (previous != null) {
                values.put(key + "PreviousObserved", previous);
                values.put(key + "PreviousObservedAtMs", previousAt);
            }
            version.incrementAndGet();
        }
    }

    /** 一次设置快照：版本、序号、时间、阶段、当前开关与全部观察值，再并入 extra（Map 时）。 */
    public static Map<String, Object> create(String phase, Object extra) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("settingSchemaVersion", 1);
        map.put("settingSnapshotId", counter.get());
        map.put("settingAtMs", System.currentTimeMillis());
        map.put("settingRevision", version.get());
        map.put("settingPhase", phase);
        PrivacySettings settings = PrivacySettings.INSTANCE;
        map.put("hostShakeAllowed", settings.isShakeEnabled());
        map.put("hostShakeSource", settings.initSource);
        Boolean limited = settings.lastApplied;
        // lastApplied true means limited, so personalizedAllowed is its negation; null gives
        // "unknown".
        map.put("personalizedAllowed", limited == null ? "unknown" : !limited);
        synchronized (ExtraParams.class) {
            // Copied under the class lock because record changes the map under that same lock.
            map.putAll(values);
        }
        // extra entries go in last, so they override keys of the same name; a non-Map extra is
        // ignored.
        if (extra instanceof Map) map.putAll((Map<String, Object>) extra);
        return map;
    }
}
