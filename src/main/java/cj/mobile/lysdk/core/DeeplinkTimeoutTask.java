/*
 * Timeout run after a deeplink launch: if the relay activity has not yet handled the return, it
 * logs the case and finishes quietly with both finish flags false.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.render.LYSDKDeeplinkRelayActivity;

public final class DeeplinkTimeoutTask implements Runnable {
    public final LYSDKDeeplinkRelayActivity activity;

    public DeeplinkTimeoutTask(LYSDKDeeplinkRelayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.handled) {
            return;
        }
        SdkLogger.report(activity.sessionId, "", "呼起后长时间未回到前台，静默收场（不开 H5、不报到达）");
        activity.finish(false, false);
    }
}
