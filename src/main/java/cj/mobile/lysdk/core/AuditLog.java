/*
 * Immutable log record holding a report point, a request id, extra fields as a raw Map stored by
 * reference, and a time value.
 */
package cj.mobile.lysdk.core;

import java.util.Map;

/**
 * 一条审计/诊断日志：上报点、请求 id、附加字段与时间。
 */
public final class AuditLog {
    public final String point;
    public final String requestId;
    public final Map extras;
    public final long time;

    public AuditLog(String point, String requestId, Map extras, long time) {
        this.point = point;
        this.requestId = requestId;
        this.extras = extras;
        this.time = time;
    }
}
