/*
 * Per-view load state guarded by the object's own monitor; apply ignores results whose version is
 * no longer the latest.
 */
package cj.mobile.lysdk.core;

/**
 * 一个 ImageView 的图片状态：请求版本、是否已就绪（图已上屏）、是否在加载。按对象加锁读写。
 */
public final class ImageRequest {
    public long version;
    /** 最新请求的地址。 */
    public String url;
    public boolean ready;
    public boolean pending;

    /** 版本 version 的结果到达：仍是最新请求时按是否有图置就绪。 */
    public synchronized void apply(long version, boolean hasDrawable) {
        // Example: load A sets version 1 and load B sets 2. When A's late result arrives with 1,
        // it is dropped.
        if (version != this.version) return;
        ready = hasDrawable;
        pending = false;
    }
}
