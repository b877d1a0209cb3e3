/*
 * Immutable holder for two region heights and a headroom value, all fixed at construction.
 */
package cj.mobile.lysdk.core;

/**
 * 分区尺寸：两个主区高度与留白。
 */
public final class SplitSizes {
    public final int first;
    public final int second;
    public final int headroom;

    public SplitSizes(int first, int second, int headroom) {
        this.first = first;
        this.second = second;
        this.headroom = headroom;
    }
}
