/*
 * Registered as a layout-change listener, it recomputes the root window's system-bar insets after
 * every layout. It pushes the top views down by the top inset plus topMargin, and the bottom views
 * up by the bottom inset plus bottomMargin. Both arrays must be non-null, but null entries inside
 * them are skipped.
 */
package cj.mobile.lysdk.core;

import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * 每次布局后让上方的视图让出状态栏、下方的视图让出导航栏（再加各自的边距），只在值变化时写回。
 */
public final class LayoutOffsetListener implements View.OnLayoutChangeListener {
    public final View[] top;
    public final int topMargin;
    public final View[] bottom;
    public final int bottomMargin;

    public LayoutOffsetListener(View[] top, int topMargin, View[] bottom, int bottomMargin) {
        this.top = top;
        this.topMargin = topMargin;
        this.bottom = bottom;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        WindowInsets insets = v.getRootWindowInsets();
        // Before the view is attached there are no root insets, so only the fixed margins apply.
        Insets bars = insets == null ? Insets.NONE : insets.getInsets(WindowInsets.Type.systemBars());
        for (View view : top) apply(view, bars.top + topMargin, true);
        for (View view : bottom) apply(view, bars.bottom + bottomMargin, false);
    }

    private static void apply(View view, int margin, boolean top) {
        // Only views whose params carry margins can be offset; all others are left alone.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // setLayoutParams requests a new layout, so writing only changed values avoids repeated
        // layout passes.
        if ((top ? params.topMargin : params.bottomMargin) == margin) return;
        if (top) params.topMargin = margin;
        else params.bottomMargin = margin;
        view.setLayoutParams(params);
    }
}
