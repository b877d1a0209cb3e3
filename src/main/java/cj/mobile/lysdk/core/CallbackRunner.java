/*
 * Reads the owner's deeplinkFallbackHook each time run is called, so a hook set later is still
 * used; a null hook does nothing.
 */
package cj.mobile.lysdk.core;

/**
 * 运行所属控制器上设置的回调（若有）。
 */
public final class CallbackRunner implements Runnable {
    public final BidAdController owner;

    public CallbackRunner(BidAdController owner) {
        this.owner = owner;
    }

    @Override public void run() {
        Runnable hook = owner.deeplinkFallbackHook;
        if (hook != null) hook.run();
    }
}
