/*
 * Pairs a pool entry with its decayed price; only this package can construct one.
 */
package cj.mobile.lysdk.core;

/**
 * 缓存池中一条可用广告（只读视图）。
 */
public final class PooledAd {
    public final TimedQuota entry;
    /** 当前报价（衰减后）。 */
    public final int price;

    PooledAd(TimedQuota entry, int price) {
        this.entry = entry;
        this.price = price;
    }
}
