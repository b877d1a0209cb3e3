/*
 * Plain mutable flags and counters shared by the splash countdown and the skip-press handling; the
 * class has no lock of its own, so callers must coordinate access.
 */
package cj.mobile.lysdk.core;

/**
 * 开屏倒计时与跳过按压的状态；running/ready 为曝光倒计时是否在走、是否可结束。
 */
public final class PreDrawState {
    public boolean active;
    public boolean testEnabled;
    public boolean canSkip;
    public boolean pressed;
    public boolean cancelled;
    public boolean wasSkippable;
    public int retryCount;
    public Object payload;
    public int revision;
    public int revisionAtDown;
    public boolean running;
    public boolean ready;
}
