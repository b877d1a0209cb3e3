/*
 * Turns one event into a single log entry. The values are turned into strings for the
 * DiagUtil.shouldReport check. A one-item batch is then built with AuditLogBuilder, and the first
 * item of its logs array is returned as JSON text.
 */
package cj.mobile.lysdk.core;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生成一条诊断日志的上报体：AuditLogBuilder 的一个 logs 项 {"time":..,"contents":{...}}；
 * 多条由 {@link Logger} 合成 {"logs":[...]} 一批发送。不上报的事件（DiagUtil.shouldReport）得空串。
 */
public class RequestExecutor {
    /** 用于读取网络类型；可为 null。 */
    public volatile Context context;

    public String buildPayload(String reqId, String event, Map<String, Object> values, long atMs) {
        Map<String, String> fields = new LinkedHashMap<>();
        // String.valueOf turns null values into the text "null" for the filter only; the untouched
        // values map is what goes into AuditLog.
        for (Map.Entry<String, Object> e : values.entrySet()) fields.put(e.getKey(), String.valueOf(e.getValue()));
        if (!DiagUtil.shouldReport(event, fields)) return "";
        try {
            String body = AuditLogBuilder.buildLogJson(Collections.singletonList(new AuditLog(event, reqId, values, atMs)),
                    context, true, true);
            JSONArray logs = new JSONObject(body).optJSONArray("logs");
            return logs == null || logs.length() == 0 ? "" : logs.getJSONObject(0).toString();
        } catch (Exception e) {
            // Any build or parse failure gives the same empty string as a filtered-out event.
            return "";
        }
    }
}
