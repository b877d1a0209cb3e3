/*
 * Runnable that passes a stored report to TrackEngine.enqueue when it runs, so the report can be
 * built on one thread and queued later on another. The event name, session, event list, parameters
 * and type are passed unchanged, with null and false for the two extra arguments.
 */
package cj.mobile.lysdk.core;

import java.util.List;
import java.util.Map;

// 异步上报
public final class ReportTask implements Runnable {
    // 事件名
    public final String eventName;
    // 会话
    public final String sessionId;
    // 事件列表
    public final List events;
    // 参数
    public final Map params;
    // 类型
    public final int eventType;

    // 初始化
    public ReportTask(String eventName, String sessionId, List events, Map params, int eventType) {
        this.eventName = eventName;
        this.sessionId = sessionId;
        this.events = events;
        this.params = params;
        this.eventType = eventType;
    }

    // 入队上报
    @Override
    public void run() {
        String eventName = this.eventName;
        String sessionId = this.sessionId;
        List events = this.events;
        Map params = this.params;
        TrackEngine.enqueue(eventType, null, eventName, sessionId, events, params, false);
    }
}
