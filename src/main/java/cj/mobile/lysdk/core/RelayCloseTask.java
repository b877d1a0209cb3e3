/*
 * Ends the relay by calling complete(true, false) on the callbacks' activity, unless that activity
 * is already marked as handled.
 */
package cj.mobile.lysdk.core;

/**
 * 本应用的界面在深链打开后全部停下：另一个应用已接走，中转按到达结束。
 */
public final class RelayCloseTask implements Runnable {
    public final DeeplinkRelayCallbacks callbacks;

    public RelayCloseTask(DeeplinkRelayCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        if (!callbacks.activity.handled) callbacks.activity.complete(true, false);
    }
}
