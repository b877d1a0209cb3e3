package cj.mobile.lysdk.core;

public final class TimeSpan {
    public long startMillis;
    public long endMillis;
}
