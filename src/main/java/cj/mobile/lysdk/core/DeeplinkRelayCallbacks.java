/*
 * Keeps the relay activity's startedCount in step with activity start and stop events across the
 * app. Once the count drops to zero while the relay is waiting, the relay is closed
 * asynchronously.
 */
package cj.mobile.lysdk.core;

import android.app.Activity;

import cj.mobile.lysdk.render.LYSDKDeeplinkRelayActivity;

/**
 * 统计已启动的 Activity 数；中转处于等待返回状态且未结束时，
 * 计数归零即投递 RelayCloseTask。
 */
public final class DeeplinkRelayCallbacks extends ActivityLifecycleAdapter {
    /** 被跟踪启动计数的中转 Activity。 */
    public final LYSDKDeeplinkRelayActivity activity;

    public DeeplinkRelayCallbacks(LYSDKDeeplinkRelayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Starts are counted in every state, while stops are subtracted only while awaiting
        // return, so the count can be higher than the number of started activities.
        this.activity.startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (this.activity.awaitingReturn && !this.activity.finished) {
            this.activity.startedCount--;
            if (this.activity.startedCount <= 0) {
                // The count is clamped at zero, so later starts count up from a clean base.
                this.activity.startedCount = 0;
                // 经 handler 异步执行关闭
                this.activity.handler.post(new RelayCloseTask(this));
            }
        }
    }


}
