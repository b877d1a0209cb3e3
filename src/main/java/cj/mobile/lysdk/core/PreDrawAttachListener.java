/*
 * Adds a pre-draw hook while the view is attached, so the skip text is refreshed before every
 * frame. On detach it removes the hook, clears the press flags and the cached touch, and disables
 * and zeroes the touch filter, so a re-attached view starts with no pending press.
 */
package cj.mobile.lysdk.core;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 开屏倒计时：上屏期间每次绘制前刷新倒计时文字；离屏时清掉未完成的按压。
 */
public final class PreDrawAttachListener implements View.OnAttachStateChangeListener {
    public final Runnable skipUpdater;
    public final TimingState touchFilter;
    public final PreDrawState snapshot;
    public final AdResponse[] touchCache;
    private final ViewTreeObserver.OnPreDrawListener preDraw;

    public PreDrawAttachListener(Runnable skipUpdater, TimingState touchFilter, PreDrawState snapshot, AdResponse[] touchCache) {
        this.skipUpdater = skipUpdater;
        this.touchFilter = touchFilter;
        this.snapshot = snapshot;
        this.touchCache = touchCache;
        // The listener is created once so that the same instance can be removed on detach;
        // returning true lets each frame go on drawing.
        this.preDraw = () -> {
            skipUpdater.run();
            return true;
        };
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        v.getViewTreeObserver().addOnPreDrawListener(preDraw);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.getViewTreeObserver().removeOnPreDrawListener(preDraw);
        snapshot.pressed = false;
        snapshot.cancelled = false;
        touchCache[0] = null;
        touchFilter.enabled = false;
        touchFilter.count = 0;
    }
}
