/*
 * Strict readers for cloud configuration fields: each one returns a value of the expected type,
 * returns the caller's default for absent or JSON-null keys, or throws the
 * IllegalArgumentException built by error, whose message names the key. number and string need a
 * non-null object, requireObject fails on a null one, and optBoolean returns the default for it.
 * The remaining helpers cover version prefixes, schedule windows and size checks in the same error
 * style.
 */
package cj.mobile.lysdk.core;

import java.util.Arrays;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 云端配置 JSON 的严格读取：类型或范围不符时抛 IllegalArgumentException。
 */
public abstract class JsonReader {
    public static final TimeZone timeZone = TimeUtil.timeZone;

    public static RuntimeException error(String what) {
        return new IllegalArgumentException("invalid " + what);
    }

    /**
     * Builds the same exception as error, under a second name.
     */
    public static RuntimeException invalid(String what) {
        return error(what);
    }

    /** 整数字段：缺失或为 null 时取 def；须为整数且在 [min, max] 内。 */
    public static long number(JSONObject json, String key, long def, long min, long max) {
        if (!json.has(key) || json.isNull(key)) return def;
        Object raw = json.opt(key);
        // Rejects strings and fractions: 3 and 3.0 pass, but 3.5 fails because its double differs
        // from its truncated long. Doubles outside the long range fail the same comparison.
        if (!(raw instanceof Number) || ((Number) raw).doubleValue() != ((Number) raw).longValue()) throw error(key);
        long value = ((Number) raw).longValue();
        if (value < min || value > max) throw error(key);
        return value;
    }

    /** 字符串字段：缺失或为 null 时取 def；须为字符串，allowed 非 null 时须是其中之一。 */
    public static String string(JSONObject json, String key, String def, String[] allowed) {
        if (!json.has(key) || json.isNull(key)) return def;
        Object raw = json.opt(key);
        // The list check uses equals, so matching is exact and case-sensitive.
        if (!(raw instanceof String) || (allowed != null && !Arrays.asList(allowed).contains(raw))) throw error(key);
        return (String) raw;
    }

    public static JSONObject requireObject(String key, JSONObject json) {
        Object raw = json == null ? null : json.opt(key);
        if (!(raw instanceof JSONObject)) throw error(key.concat(" object"));
        return (JSONObject) raw;
    }

    /** 布尔字段：缺失或为 null 时取 def；须为布尔值。 */
    public static boolean optBoolean(boolean def, JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) return def;
        Object raw = json.opt(key);
        if (!(raw instanceof Boolean)) throw error(key.concat(" boolean"));
        return (Boolean) raw;
    }

    /** Android 主版本号："14.0.1" → "14"，去掉前导 0；无数字时为空串。 */
    public static String normalizeVersion(String version) {
        if (version == null) return "";
        int end = 0;
        while (end < version.length() && Character.isDigit(version.charAt(end))) end++;
        // Leading zeros are stripped, but the lookahead keeps the last digit: "007.1" gives "7",
        // "0" stays "0", and text that does not start with a digit gives "".
        String digits = version.substring(0, end).replaceFirst("^0+(?=\\d)", "");
        return digits;
    }

    /** 受管记录在 now 时生效：非受管总生效，受管须在 [startAt, endAt) 内。 */
    public static boolean isActiveAt(ManagementRecord schedule, long startAt, long endAt, long now) {
        // startAt is inclusive and endAt exclusive: for the window 100 to 200, now = 200 is
        // already inactive.
        return !schedule.managed || (now >= startAt && now < endAt);
    }

    /** 尺寸须为正。 */
    public static void checkDimension(int value) {
        // Zero is rejected along with negative values.
        if (value <= 0) throw error("dimension");
    }
}
