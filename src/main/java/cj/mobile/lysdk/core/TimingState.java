package cj.mobile.lysdk.core;

public final class TimingState {
    public boolean enabled;
    public int count;
    public long timestamp;
}
