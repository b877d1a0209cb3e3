/*
 * Blocks its thread for three seconds and then reports a timeout with a null id. An interrupt
 * shortens the wait, but the timeout is still reported.
 */
package cj.mobile.lysdk.core;

public final class OaidTimeoutTask implements Runnable {
    public final OaidResultListener callback;

    public OaidTimeoutTask(OaidResultListener callback) { this.callback = callback; }

    @Override
    public void run() {
        // 等待 3 秒后按超时回调
        try { Thread.sleep(3000); } catch (InterruptedException ignored) {}
        callback.onResult(null,
                new RuntimeException("Honor(MagicOS) OAID 回调超时"));
    }
}
