/*
 * Reads and rewrites the contents object of a JSON report payload, treating any parse failure as
 * absence rather than as an error.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

/**
 * 读写上报体 contents 中的来源报告字段。
 */
public abstract class EvidenceUtil {

    /** 上报体指向的来源报告 id；没有时为空串。 */
    public static String sourceReportId(String payload) {
        try {
            JSONObject contents = new JSONObject(payload).optJSONObject("contents");
            // A payload that parses but has no contents object also yields the empty string.
            return contents == null ? "" : contents.optString("reportId", "");
        } catch (Exception e) {
            return "";
        }
    }

    /** 在上报体中写入来源报告 id 与其 sourceStatus；不是上报体时原样返回。 */
    public static String withSourceStatus(String payload, String reportId, String status) {
        try {
            JSONObject root = new JSONObject(payload);
            // getJSONObject throws when contents is missing, so such a payload comes back
            // unchanged instead of gaining a new contents object.
            JSONObject contents = root.getJSONObject("contents");
            contents.put("reportId", reportId);
            contents.put("sourceStatus", status);
            // Returns a new serialisation, so spacing and escaping may differ from the input text.
            return root.toString();
        } catch (Exception e) {
            return payload;
        }
    }
}
