/*
 * Reads optional string values from a JSONObject, treating a null object, an absent key and JSON
 * null alike as the default, and builds an emptiness test on top of that read.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

/**
 * JSON 取值。
 */
public abstract class JsonHelper {

    /** 字符串值；对象为 null、键缺失或值为 JSON null 时返回 def。 */
    public static String optStringOrDefault(String key, String def, JSONObject json) {
        if (json == null || !json.has(key) || json.isNull(key)) return def;
        return json.optString(key, def);
    }

    /** 键存在且值非空串。 */
    public static boolean hasNonEmptyValue(String key, JSONObject json) {
        return !optStringOrDefault(key, "", json).isEmpty();
    }
}
