/*
 * Records viewableTime once visibility has lasted 1.5 s without a break.
 */
package cj.mobile.lysdk.core;

/** 可见性判定：连续可见 ≥1.5s 才算可见。 */
public final class ViewabilityTracker {
    public long firstVisibleTime = -1;
    public long viewableTime = -1;
    public boolean finished;

    /** @return 是否已记录可见时间。 */
    public boolean checkViewable(long now, boolean visible) {
        // Once finished is set, nothing more is recorded and false is returned.
        if (finished) return false;
        if (!visible) {
            // A gap before the threshold restarts the count; once viewableTime is set, gaps no
            // longer reset it. E.g. visible at 0, hidden at 1000, visible again at 2000 becomes
            // viewable at 3500.
            if (viewableTime < 0) firstVisibleTime = -1;
            return false;
        }
        if (firstVisibleTime < 0) firstVisibleTime = now;
        if (viewableTime < 0 && now - firstVisibleTime >= 1500L) viewableTime = now;
        return viewableTime >= 0;
    }
}
