/*
 * Pairs a parsed JSONObject with its TimingRecord. The toString call makes a null json fail at
 * construction.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

/**
 * 解析后的 JSONObject 及其附带的 TimingRecord。
 */
public final class JsonBundle {
    public final TimingRecord meta;
    public final JSONObject json;

    public JsonBundle(JSONObject json, TimingRecord meta) {
        JSONObject validated = json;
        validated.toString();
        this.json = validated;
        this.meta = meta;
    }
}
