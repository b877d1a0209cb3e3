/*
 * Places the layout one full height below, or one width to the right of, its resting place and
 * animates it back to 0 over 280 ms, slowing as it arrives.
 */
package cj.mobile.lysdk.core;

import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

/** 布局滑入动画：vertical 时自下而上，否则自右向左 */
public final class SlideInRunnable implements Runnable {
    public final boolean vertical;
    public final LinearLayout layout;

    public SlideInRunnable(boolean vertical, LinearLayout layout) {
        this.vertical = vertical;
        this.layout = layout;
    }

    @Override
    public final void run() {
        // Uses the layout's measured size, so it must run after layout; run before measurement the
        // size is 0 and no slide shows.
        if (vertical) {
            layout.setTranslationY(layout.getHeight());
            layout.animate().translationY(0).setDuration(280).setInterpolator(new DecelerateInterpolator()).start();
        } else {
            layout.setTranslationX(layout.getWidth());
            layout.animate().translationX(0).setDuration(280).setInterpolator(new DecelerateInterpolator()).start();
        }
    }
}
