/*
 * A Runnable that, when run, writes its message through the image loader's log at level 3.
 */
package cj.mobile.lysdk.core;

/**
 * 延迟经日志管线输出一条级别 3 的日志。
 */
public final class DeferredLogTask implements Runnable {
    public final String message;

    public DeferredLogTask(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        ImageLoader.log(3, message);
    }
}
