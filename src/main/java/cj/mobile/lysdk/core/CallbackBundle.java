/*
 * Groups the ids, action, timeout state and ad callback that travel together through one request;
 * the ids array is stored as given.
 */
package cj.mobile.lysdk.core;

/** 请求期工作项的组合：ids + 回调 + 超时引用 + 广告上下文。 */
public final class CallbackBundle {
    public final int[] ids; public final Runnable action; public final PreDrawState timeout; public final RewardAdCallback holder;
    public CallbackBundle(int[] ids, Runnable action, PreDrawState timeout, RewardAdCallback holder) {
        this.ids=ids; this.action=action; this.timeout=timeout; this.holder=holder;
    }
}
