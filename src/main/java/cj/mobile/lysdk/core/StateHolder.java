package cj.mobile.lysdk.core;

/**
 * 会话状态持有者。
 */
public final class StateHolder {
    /** 当前状态（创建时取新的序号） */
    public volatile SessionState state = new SessionState(AdStateFactory.counter.incrementAndGet(), false, true);
    /** 状态有未处理变更的标记 */
    public boolean dirty;
}
