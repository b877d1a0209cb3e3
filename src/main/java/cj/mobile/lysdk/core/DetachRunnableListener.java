/*
 * Cancels a pending Runnable on root when the observed view leaves its window, so the task does
 * not fire after detach; attaching does nothing.
 */
package cj.mobile.lysdk.core;

import android.view.View;

/**
 * 视图离开窗口时撤下挂在它上面的任务。
 */
public final class DetachRunnableListener implements View.OnAttachStateChangeListener {
    public final View root;
    public final Runnable task;

    public DetachRunnableListener(View root, Runnable task) {
        this.root = root;
        this.task = task;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Removes from root, not from v, so the task must have been posted through root for this
        // to cancel it.
        root.removeCallbacks(task);
    }
}
