/*
 * Holds a quota's base limit and time window, and works out the limit that applies at a given
 * moment. When AdPool pacing is on, the limit shrinks during the second half of the window.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

// 时间额度
public final class TimedQuota {
    // 原始配置
    public final JSONObject config;
    // 基准上限
    public final int baseLimit;
    // 窗口开始
    public final long windowStart;
    // 窗口结束
    public final long windowEnd;
    // 额度标签
    public final String label;
    // 创建时间
    public final long createdAt;
    // 更新时间
    public final long updatedAt;
    // 已填数量
    public int attempts;

    // 初始化
    public TimedQuota(JSONObject config, int baseLimit, long windowStart, long windowEnd, String label, long createdAt, long updatedAt) {
        this.config = config;
        this.baseLimit = baseLimit;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        this.label = label;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    // 当前上限：剩余时间不足一半时按比例收缩，最低为基准的一半
    public int quotaAt(long now) {
        int base = baseLimit;
        if (!AdPool.pacingEnabled) {
            return base;
        }
        long duration = windowEnd - windowStart;
        // An empty or reversed window keeps the base limit.
        if (duration <= 0L) {
            return base;
        }
        double ratio = (double) (windowEnd - now) / duration;
        if (ratio >= 0.5d) {
            return base;
        }
        if (ratio < 0.0d) {
            ratio = 0.0d;
        }
        // factor works out to ratio + 0.5, so it runs from 1 at mid-window down to 0.5 at the end.
        // For example, base 10 over a window of 0 to 100 at now 80 gives ratio 0.2, factor 0.7 and
        // limit 7. After the window ends, ratio clamps to 0 and the limit is 5.
        double factor = ratio / 0.5d * 0.5d + 0.5d;
        return (int) Math.round(base * factor);
    }
}
