package cj.mobile.lysdk.core;

import java.io.File;

/**
 * 把最新的应用列表结果写到磁盘缓存；被更新的结果取代时放弃。
 */
public final class CacheWriter {
    public final StateHolder holder;
    public final AppListCache reader;

    public CacheWriter(StateHolder holder, AppListCache reader) {
        this.holder = holder;
        this.reader = reader;
    }

    public void write(File dir, CachedEntry entry) {
        reader.writeAppList(dir, entry.result.packageNos, new AtomicStateUpdater(holder, entry));
    }
}
