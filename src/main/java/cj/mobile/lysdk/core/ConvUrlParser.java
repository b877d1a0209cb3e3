package cj.mobile.lysdk.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts an array of the {@code adBaseInfo.convUrl} block into a list of
 * tracker URLs.
 * <p>
 * Null and JSON-null elements become empty strings; empty strings are kept
 * only when requested.
 */
public abstract class ConvUrlParser {

    /**
     * Reads {@code adBaseInfo.convUrl.<key>} and returns the URLs as a list.
     *
     * @param allowEmptyStrings whether empty elements are kept.
     * @param adInfo the ad JSON; may be null.
     * @param key the key inside convUrl.
     * @return an empty list if the array is missing, else the list of URLs.
     */
    public static ArrayList parseConvUrls(boolean allowEmptyStrings, JSONObject adInfo,
                                          String key) {
        ArrayList urls = new ArrayList();
        JSONObject adBaseInfo = adInfo == null ? null : adInfo.optJSONObject("adBaseInfo");
        JSONObject convUrlObj = adBaseInfo == null ? null : adBaseInfo.optJSONObject("convUrl");
        // A missing level or a non-array value at any step gives an empty list, never null.
        JSONArray urlArray = convUrlObj == null ? null : convUrlObj.optJSONArray(key);
        if (urlArray == null) {
            return urls;
        }
        int len = urlArray.length();
        for (int i = 0; i < len; i++) {
            String raw;
            if (i < 0 || i >= urlArray.length()) {
                raw = "";
            } else {
                Object o = urlArray.opt(i);
                // Non-string elements are stringified: 42 becomes "42", and a nested object
                // becomes its JSON text.
                raw = (o == null || o == JSONObject.NULL) ? "" : String.valueOf(o);
            }
            // Given ["a", null, ""], this yields ["a"], or ["a", "", ""] when empty strings are
            // allowed.
            if (allowEmptyStrings || !raw.isEmpty()) {
                urls.add(raw);
            }
        }
        return urls;
    }
}
