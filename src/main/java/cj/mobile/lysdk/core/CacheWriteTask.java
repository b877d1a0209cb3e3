/*
 * Deferred cache write: under the owning AdPool's lock it writes the text to the file, but only
 * while the pool's version and cache file still equal the ones captured at creation, so a stale
 * task never overwrites newer state.
 */
package cj.mobile.lysdk.core;

import java.io.File;

// 补写缓存
public final class CacheWriteTask implements Runnable {
    // 池子
    public final AdPool owner;
    // 当前版本
    public final long expectedVersion;
    // 当前文件
    public final File file;
    // 缓存内容
    public final String name;

    // 初始化
    public CacheWriteTask(AdPool owner, long expectedVersion, File file, String name) {
        this.owner = owner;
        this.expectedVersion = expectedVersion;
        this.file = file;
        this.name = name;
    }

    // 写入缓存
    @Override
    public void run() {
        synchronized (owner) {
            if (expectedVersion != owner.version || file != owner.cacheFile) {
                return;
            }
            try {
                // Write failures are swallowed and the cache is left as it was.
                AdPool.writeFile(file, name);
            } catch (Throwable ignore) {
            }
        }
    }
}
