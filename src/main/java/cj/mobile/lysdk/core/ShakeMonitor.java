/*
 * A singleton keeps one TimeSpan counter per slot key in a concurrent map; recordTrigger raises
 * that counter's exposure under the counter's own lock and logs at each multiple of 20. This class
 * only reads trigger and never changes it.
 */
package cj.mobile.lysdk.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 轻量 per-slot 摇动触发率观察器。
 *
 * <p>仅埋点、不改变现有下发与逻辑：每次调用登记一次挂载曝光，
 * 每积满 20 次曝光输出一行日志（曝光次数与真实触发次数）。
 */
public final class ShakeMonitor {
    public static final ShakeMonitor INSTANCE = new ShakeMonitor();
    public final ConcurrentHashMap<String, TimeSpan> slots = new ConcurrentHashMap<>();

    /** 累计一次挂载曝光。 */
    public final void recordTrigger(String slotKey) {
        TimeSpan c = getOrCreate(slotKey);
        synchronized (c) {
            c.exposure += 1;
            if (c.exposure % 20 == 0) {
                logLevelStats(slotKey, c);
            }
        }
    }

    public static void logLevelStats(String slotKey, TimeSpan c) {
        long n = c.exposure;
        // Percentage rounded to one decimal: 3 triggers in 40 exposures gives round(75.0) / 10 =
        // 7.5.
        double rate = n > 0 ? Math.round(c.trigger * 1000.0 / n) / 10.0 : 0.0;
        SdkLogger.info("[SHAKE] slot=" + slotKey
                + " 触发率观察 " + rate + "%（挂载曝光" + c.exposure + "/真实触发" + c.trigger + "）"
                + "，policy=levels-v2，仅观察，不改变下发等级或实际门槛");
    }

    private TimeSpan getOrCreate(String slotKey) {
        // A null key shares the counter stored under "".
        String key = slotKey == null ? "" : slotKey;
        TimeSpan c = slots.get(key);
        if (c == null) {
            TimeSpan fresh = new TimeSpan();
            // putIfAbsent settles a race between threads creating the same key: the losing thread
            // adopts the winner's counter, so no count is lost.
            c = slots.putIfAbsent(key, fresh);
            if (c == null) {
                c = fresh;
            }
        }
        return c;
    }
}
