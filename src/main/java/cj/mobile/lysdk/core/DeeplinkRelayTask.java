/*
 * Runnable that forces the deep-link relay to finish with complete(false, true). It does this only
 * when neither the activity's handled flag nor isStillPending shows the relay is already settled.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.render.LYSDKDeeplinkRelayActivity;

/**
 * Delayed check that completes the deep-link relay through
 * {@link LYSDKDeeplinkRelayActivity#complete(boolean, boolean)} unless it has
 * already been handled.
 */
public final class DeeplinkRelayTask implements Runnable {

    /**
     * The relay we belong to.
     */
    public final LYSDKDeeplinkRelayActivity activity;

    /**
     * @param activity the relay to complete if still pending.
     */
    public DeeplinkRelayTask(LYSDKDeeplinkRelayActivity activity) {
        // Holds the activity by a strong reference, so it stays reachable until this task runs or
        // is discarded.
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Skipped when handled or no longer pending, so a relay finished meanwhile is not
        // completed a second time.
        if (!this.activity.handled && LYSDKDeeplinkRelayActivity.isStillPending(this.activity)) {
            this.activity.complete(false, true);
        }
    }
}
