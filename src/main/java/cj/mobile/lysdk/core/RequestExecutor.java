package cj.mobile.lysdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 生成一条诊断日志的上报体：{"time":atMs,"contents":{"point":event,"reqId":...,字段...}}；
 * 多条由 {@link Logger} 合成 {"logs":[...]} 一批发送。不上报的事件（DiagUtil.shouldReport）得空串。
 */
public class RequestExecutor {

    public String buildPayload(String reqId, String event, Map<String, Object> values, long atMs) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) fields.put(e.getKey(), String.valueOf(e.getValue()));
        if (!DiagUtil.shouldReport(event, fields)) return "";
        try {
            JSONObject contents = new JSONObject();
            contents.put("point", event);
            contents.put("reqId", reqId);
            contents.put("sdkVer", "1.2.1");
            for (Map.Entry<String, Object> e : values.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) contents.put(e.getKey(), String.valueOf(e.getValue()));
            }
            return new JSONObject().put("time", atMs).put("contents", contents).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
