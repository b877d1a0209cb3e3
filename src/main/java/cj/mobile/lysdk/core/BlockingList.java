/*
 * Parses a JSON object into an enabled flag and an unmodifiable, de-duplicated list of values, and
 * throws on any malformed entry. In text mode (number false), values are stored lower-cased with
 * Locale.ROOT.
 */
package cj.mobile.lysdk.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlockingList {
    public final boolean enabled;
    public final List<String> values;

    public BlockingList(boolean e, List<String> v) { enabled = e; values = v; }

    public static BlockingList parse(JSONObject o, boolean number) {
        boolean enabled = JsonReader.optBoolean(false, o, "enabled");
        JSONArray array;
        if (!o.has("values")) {
            array = new JSONArray();
        } else {
            Object raw = o.opt("values");
            if (!(raw instanceof JSONArray)) throw JsonReader.error("values" + " array");
            array = (JSONArray) raw;
        }
        // The 1000 cap is checked on the raw array, before duplicates are dropped.
        if (array.length() > 1000) throw JsonReader.error("blocking list exceeds 1000");
        // This is an insertion-ordered set, so duplicates collapse to their first occurrence. For
        // example, [" Foo", "foo"] becomes ["foo"] in text mode.
        LinkedHashSet<String> values = new LinkedHashSet<String>();
        for (int i = 0; i < array.length(); i++) {
            Object raw = array.opt(i);
            if (!(raw instanceof String) || ((String) raw).trim().isEmpty()) throw JsonReader.error("blocking value");
            String value = ((String) raw).trim();
            // The 160-character limit applies to the trimmed value.
            if (value.length() > 160) throw JsonReader.error("blocking value exceeds 160");
            if (number) {
                if (value.matches("") && value.equals(JsonReader.normalizeVersion(value))) values.add(value);
                else throw JsonReader.error("android main version");
            } else {
                // This literal is rejected, and every other text value is accepted after
                // lower-casing.
                if ("__custom__".equals(value)) throw JsonReader.error("brand placeholder");
                values.add(value.toLowerCase(Locale.ROOT));
            }
        }
        // An enabled list must contain at least one value; a disabled list may be empty.
        if (enabled && values.isEmpty()) throw JsonReader.error("enabled blocking list is empty");
        return new BlockingList(enabled, Collections.unmodifiableList(new ArrayList<String>(values)));
    }
}
