/*
 * Runnable that, when run, calls RequestHolder.loadInternalSync for one slot, provided the holder
 * still treats the token and session as current and the session accepts work.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.load.LYSDKMediaLoadSession;

import java.util.concurrent.atomic.AtomicBoolean;

/** 会话仍有效且尚未启动时，只执行一次加载 */
public final class GuardedStartTask implements Runnable {
    public final RequestHolder holder;
    public final LYSDKMediaLoadSession session;
    public final long token;
    public final AtomicBoolean started;
    public final int slot;
    public final int code;

    public GuardedStartTask(RequestHolder holder, LYSDKMediaLoadSession session, long token, AtomicBoolean started, int slot, int code) {
        this.holder = holder;
        this.session = session;
        this.token = token;
        this.started = started;
        this.slot = slot;
        this.code = code;
    }

    @Override
    public final void run() {
        // compareAndSet is tested last, so the shared started flag is claimed only after both
        // session checks pass; among tasks sharing one flag, only the first to claim it loads.
        if (holder.isSessionCurrent(token, session) && session.acceptingWork() && started.compareAndSet(false, true)) {
            RequestHolder.loadInternalSync(holder, slot);
        }
    }
}
