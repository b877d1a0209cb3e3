/*
 * After a sent request, compares its OAID (null counts as "") with the session's OAID. On a
 * mismatch, it stores a session copy carrying the new value as pendingSession, keeping sourceId,
 * revision and scope.
 */
package cj.mobile.lysdk.core;

/**
 * 记下随请求发出的 OAID：与云端会话绑定的不同时，作为该请求的待定会话，供后续云端请求对齐。
 */
public abstract class OaidRecorder {

    public static void record(RequestOptions data, String oaid, boolean sent) {
        if (data == null || !sent) return;
        String value = oaid == null ? "" : oaid;
        CloudSession session = data.session;
        if (!value.equals(session.oaid)) {
            data.pendingSession = new CloudSession(session.sourceId, value, session.revision, session.scope);
        }
    }
}
