/*
 * Fills a tracking URL template in stages: first the caller's macros from tempMap, then timestamp
 * macros from one clock read, then blanking of known keys still present, and last a pattern-based
 * cleanup. The order matters because a tempMap value that itself contains a known key is removed
 * by the later pass.
 */
package cj.mobile.lysdk.core;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class MacroReplacer {
    // 最终清理残留宏的模式
    public static final Pattern LEFTOVER_PATTERN = Pattern.compile("");
    public static final String[] MACRO_KEYS = {
            "__PRICE__", "__PRICE1__",
            "", "",
            "__clickDownX__", "__clickDownY__", "__clickUpX__", "__clickUpY__",
            "__clickDownX1__", "__clickDownY1__", "__clickUpX1__", "__clickUpY1__",
            "__CLICK_ID__", "", "", "", "",
            "__TURN_X__", "__TURN_Y__", "__TURN_Z__", "__TURN_TIME__",
            "__P_DURATION__", "__P_RATE__", "", "", "", "", ""
    };
    /**
     * 替换 URL 模板中的宏，无值填空串
     *
     * @param urlTpl url模板
     * @param tempMap 运行时宏表
     * @return 替换后的 url，含毫秒与秒级时间戳
     */
    public static String replaceMacros(String urlTpl, Map<String, String> tempMap) {
        // A null template gives an empty result, which TrackEngine.enqueue treats as a URL to
        // skip.
        if (urlTpl == null) return "";
        String url = urlTpl;
        if (tempMap != null) {
            for (Map.Entry<String, String> entry : tempMap.entrySet()) {
                // A null value becomes an empty string so the key is still removed; if one
                // replacement inserts another key, iteration order decides whether that key is
                // replaced too.
                String value = entry.getValue() == null ? "" : entry.getValue();
                url = url.replace(entry.getKey(), value);
            }
        }
        // One clock read feeds both timestamp macros, so the seconds value is always the
        // milliseconds value divided by 1000, e.g. 12,345 ms gives 12.
        long now = System.currentTimeMillis();
        // 时间戳宏：毫秒与秒
        Map<String, String> timeMacros = new HashMap<>();
        timeMacros.put("", String.valueOf(now));
        timeMacros.put("", String.valueOf(now / 1000));
        for (Map.Entry<String, String> entry : timeMacros.entrySet()) {
            // An empty macro name matches between every character, so it replaces nothing.
            if (!entry.getKey().isEmpty()) url = url.replace(entry.getKey(), entry.getValue());
        }
        // 未被替换的已知宏置空
        for (String macroKey : MACRO_KEYS) {
            if (url.indexOf(macroKey) >= 0) url = url.replace(macroKey, "");
        }
        // 清理其余残留
        url = LEFTOVER_PATTERN.matcher(url).replaceAll("");
        return url;
    }
}
