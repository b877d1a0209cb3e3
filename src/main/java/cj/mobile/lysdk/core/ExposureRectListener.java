/*
 * Keeps an AutomaticGuideView's guardedRects in step with where its hostViews currently sit. On
 * attach, a pre-draw listener is registered. Before each draw it recomputes the rect of each
 * shown, non-empty host view relative to the guide view's own screen position. When the list
 * differs from guardedRects, it replaces the list and requests a layout. The listener is removed
 * again on detach.
 */
package cj.mobile.lysdk.core;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * Tracks the on-screen rects of the guide view's watched children and relayouts it when they change.
 */
public final class ExposureRectListener implements View.OnAttachStateChangeListener {
    public final AutomaticGuideView view;
    public final ViewTreeObserver.OnPreDrawListener preDrawListener;

    public ExposureRectListener(AutomaticGuideView view) {
        this.view = view;
        this.preDrawListener = this::checkRectsChanged;
    }

    public boolean checkRectsChanged() {
        AutomaticGuideView host = view;
        ArrayList<RectF> current = new ArrayList<>();
        int[] hostLocation = new int[2];
        host.getLocationOnScreen(hostLocation);
        for (Object item : host.hostViews) {
            View child = (View) item;
            // Hidden or zero-sized views are skipped, so a view that becomes hidden drops out of
            // the list and triggers a relayout.
            if (!child.isShown() || child.getWidth() <= 0 || child.getHeight() <= 0) {
                continue;
            }
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            current.add(new RectF(
                    location[0] - hostLocation[0],
                    location[1] - hostLocation[1],
                    location[0] - hostLocation[0] + child.getWidth(),
                    location[1] - hostLocation[1] + child.getHeight()
            ));
        }
        // RectF equality compares coordinates, so an unchanged arrangement lets the frame draw
        // with no extra layout pass.
        if (current.equals(host.guardedRects)) {
            return true;
        }
        host.guardedRects.clear();
        host.guardedRects.addAll(current);
        this.view.requestLayout();
        // Returning false cancels this draw, so the next frame uses the new layout.
        return false;
    }

    @Override
    public void onViewAttachedToWindow(View attachedView) {
        attachedView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onViewDetachedFromWindow(View detachedView) {
        // Removal throws if the observer is no longer alive, and that is ignored.
        try {
            detachedView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        } catch (Throwable ignored) {
        }
    }
}
