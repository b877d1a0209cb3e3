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
        boolean enabled = ConfigParser.readBoolean(false, o, "enabled");
        JSONArray array;
        if (!o.has("values")) {
            array = new JSONArray();
        } else {
            Object raw = o.opt("values");
            if (!(raw instanceof JSONArray)) throw ConfigParser.error("values" + " array");
            array = (JSONArray) raw;
        }
        if (array.length() > 1000) throw ConfigParser.error("blocking list exceeds 1000");
        LinkedHashSet<String> values = new LinkedHashSet<String>();
        for (int i = 0; i < array.length(); i++) {
            Object raw = array.opt(i);
            if (!(raw instanceof String) || ((String) raw).trim().isEmpty()) throw ConfigParser.error("blocking value");
            String value = ((String) raw).trim();
            if (value.length() > 160) throw ConfigParser.error("blocking value exceeds 160");
            if (number) {
                if (value.matches("") && value.equals(ConfigParser.normalize(value))) values.add(value);
                else throw ConfigParser.error("android main version");
            } else {
                if ("__custom__".equals(value)) throw ConfigParser.error("brand placeholder");
                values.add(value.toLowerCase(Locale.ROOT));
            }
        }
        if (enabled && values.isEmpty()) throw ConfigParser.error("enabled blocking list is empty");
        return new BlockingList(enabled, Collections.unmodifiableList(new ArrayList<String>(values)));
    }
}
