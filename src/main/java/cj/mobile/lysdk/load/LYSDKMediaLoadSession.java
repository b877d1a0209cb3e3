/*
 * Tracks one media load for diagnostics under a random session id. It reports its opening event
 * through the scope given to setReportScope. After close(), acceptingWork turns false, and late()
 * counts and logs any result that arrives afterwards. The fields are volatile or atomic because
 * results can arrive on other threads.
 */
package cj.mobile.lysdk.load;

import cj.mobile.lysdk.core.DiagHeader;
import cj.mobile.lysdk.core.SdkLogger;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一次媒介线 load 的诊断会话：绑定诊断 scope 后重放开场事件；关闭后到达的结果记为迟到并丢弃。
 * SDK 自己发起的加载（预取）使用自动会话。
 */
public class LYSDKMediaLoadSession {
    public final String sessionId = UUID.randomUUID().toString();
    public final String slotId;
    public final int level;
    public final String line;
    public final String adapter;
    public final boolean auto;
    /** 迟到（会话关闭后才到）的结果数。 */
    public final AtomicInteger lateCount = new AtomicInteger();
    private volatile DiagHeader reportScope;
    private volatile boolean closed;

    public LYSDKMediaLoadSession(String slotId, int level, String line, String adapter, boolean auto) {
        this.slotId = slotId;
        this.level = level;
        this.line = line;
        this.adapter = adapter;
        this.auto = auto;
    }

    public void setReportScope(DiagHeader scope) {
        // replayBegin reads this scope, so it should be set first; a null scope is handed to
        // SdkLogger as it is.
        this.reportScope = scope;
    }

    /** 补记开场事件（绑定前已开始的 load）。 */
    public void replayBegin() {
        SdkLogger.report(reportScope, sessionId, 1, SdkLogger.params("slotId", slotId, "level", level,
                "line", line, "adapter", adapter, "auto", auto), System.currentTimeMillis());
    }

    /** 会话仍接收结果。 */
    public boolean acceptingWork() {
        // The session only reports this flag; it does not drop results on its own.
        return !closed;
    }

    /** 媒介侧结束本次 load（超时或已选定），之后到达的结果作迟到处理。 */
    public void close() {
        closed = true;
    }

    /** 记一个迟到的结果（stage：fill / error / video_prepare）。 */
    public void late(String stage) {
        // The increment is atomic, so concurrent late results are all counted.
        lateCount.incrementAndGet();
        SdkLogger.log(sessionId, "LATE", "会话已结束，丢弃 " + stage + " 结果 slot=" + slotId);
    }
}
