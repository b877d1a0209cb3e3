/*
 * Holds a start and end time in milliseconds plus shake exposure and trigger counters.
 */
package cj.mobile.lysdk.core;

public final class TimeSpan {
    public long startMillis;
    public long endMillis;
    /** 摇一摇：挂载曝光次数与真实触发次数。 */
    public long exposure;
    public long trigger;
}
