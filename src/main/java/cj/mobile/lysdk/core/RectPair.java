/*
 * Bundles two RectF references; the fields are final, yet each RectF stays mutable.
 */
package cj.mobile.lysdk.core;

import android.graphics.RectF;

/**
 * 两个 RectF 的不可变组合。
 */
public final class RectPair {
    public final RectF first;
    public final RectF second;

    public RectPair(RectF first, RectF second) {
        this.first = first;
        this.second = second;
    }
}
