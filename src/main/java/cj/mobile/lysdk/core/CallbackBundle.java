package cj.mobile.lysdk.core;

/** 请求期工作项的组合：ids + 回调 + 超时引用 + 广告上下文。 */
public final class CallbackBundle {
    public final int[] ids; public final Runnable action; public final TimeoutCallback timeout; public final AdContext holder;
    public CallbackBundle(int[] ids, Runnable action, TimeoutCallback timeout, AdContext holder) {
        this.ids=ids; this.action=action; this.timeout=timeout; this.holder=holder;
    }
}
