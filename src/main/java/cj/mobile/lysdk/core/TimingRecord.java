/*
 * Timing data for one ad, where -1 means a time not yet recorded.
 */
package cj.mobile.lysdk.core;

public final class TimingRecord {
    public PackageQueryResult owner;
    public String adType = "unknown";
    public String status = "unknown";
    public long startStamp = -1L;
    public long viewableMillis = -1L;
    public long effectiveMillis = -1L;

    /** effectiveMillis = now - viewableMillis；viewableMillis 未记录或晚于 now 时为 -1。 */
    public void computeDuration(long now) {
        // E.g. viewableMillis 1000 and now 4500 give 3500; now 900 gives -1.
        effectiveMillis = viewableMillis >= 0 && now >= viewableMillis ? now - viewableMillis : -1L;
    }
}
