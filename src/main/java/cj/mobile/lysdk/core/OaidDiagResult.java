/*
 * Wraps one diagnostic record for later merging. The constructor maps the kind text to its numeric
 * code, copies params into an insertion-ordered map, and assigns a random id only when there is
 * data. Record keeps the session id in its tag field and exposes that one map twice.
 */
package cj.mobile.lysdk.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 一条待合并的 OAID（code 2）或 PERF（code 12）诊断结果；diagId 为空时不可合并。
 */
public final class OaidDiagResult {
    public final DiagHeader header;
    public final String diagId;
    public final Record record;

    public static final class Record {
        public final int code;
        public final String tag;
        public final Map<String, Object> params;
        /** The same map, untyped, for callers that iterate it raw. */
        public final Map fields;
        public final long timeMs;

        Record(int code, String tag, Map<String, Object> params, long timeMs) {
            this.code = code;
            this.tag = tag;
            this.params = params;
            this.fields = params;
            this.timeMs = timeMs;
        }
    }

    public OaidDiagResult(DiagHeader header, String sessionId, String kind, Map params, long timeMs) {
        int code;
        // Only "OAID" and "PERF" are accepted; any other kind, null included, throws.
        if ("OAID".equals(kind)) code = 2;
        else if ("PERF".equals(kind)) code = 12;
        else throw new IllegalArgumentException("kind " + kind);
        this.header = header;
        // The copy is taken here, so later changes to the caller's map do not reach the record;
        // null params throws.
        this.record = new Record(code, sessionId, new LinkedHashMap<String, Object>(params), timeMs);
        // Empty params leave diagId as an empty string.
        this.diagId = params.isEmpty() ? "" : UUID.randomUUID().toString();
    }
}
