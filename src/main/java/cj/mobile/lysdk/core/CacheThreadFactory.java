/*
 * Creates threads that are all named lysdk-cache-io and marked daemon, so pending cache work does
 * not block JVM exit.
 */
package cj.mobile.lysdk.core;

import java.util.concurrent.ThreadFactory;

/**
 * 创建名为 lysdk-cache-io 的守护线程。
 */
public final class CacheThreadFactory implements ThreadFactory {

    public CacheThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable task) {
        Thread thread = new Thread(task, "lysdk-cache-io");
        thread.setDaemon(true);
        return thread;
    }
}
