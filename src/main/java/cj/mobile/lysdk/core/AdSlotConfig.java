/*
 * Holds one immutable ad slot setting (scene, style, name, priority, enabled flag, limit) and
 * decides which display scenes it serves. isSceneAllowed builds on supportsScene and further
 * requires the interstitial scene and the enabled flag. optIntInRange is a static helper that
 * reads a strict integer from JSON.
 */
package cj.mobile.lysdk.core;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 单个广告位的可配置项（开屏/插屏）。
 */
public final class AdSlotConfig {
    /**
     * All three strings are "default", priority is 2, limit is 3 and enabled is false, so
     * isSceneAllowed returns false for this instance.
     */
    public static final AdSlotConfig DEFAULT = new AdSlotConfig("default", "default", "default", 2, false, 3);

    public final String scene, style, name;
    public final int priority;
    public final boolean enabled;
    public final int limit;

    public AdSlotConfig(String scene, String style, String name, int priority, boolean enabled, int limit) {
        this.scene = scene; this.style = style; this.name = name;
        this.priority = priority; this.enabled = enabled; this.limit = limit;
    }
    /**
     * Falls back only when style is exactly "default"; any other style is returned unchanged.
     */
    public final String getColor()    { return "default".equals(style) ? ("".equals(scene) ? "red" : ("".equals(scene) ? "packet" : "default")) : style; }
    /**
     * Mirrors getColor but keys on name, so a non-default name is returned as is.
     */
    public final String getStyle()    { return "default".equals(name) ? ("".equals(scene) ? "bounce" : ("".equals(scene) ? getColor() : "default")) : name; }

    /** 该广告位配置是否适用于给定场景。 */
    public final boolean supportsScene(String scene) {
        // DEFAULT also has name "default", so it supports no scene at all.
        if ("default".equals(this.scene)) {
            // 默认 scene：name 非默认时仅 splash/interstitial 可用
            return !"default".equals(name) && ("splash".equals(scene) || "interstitial".equals(scene));
        }
        if ("splash".equals(scene)) {
            return !Arrays.asList("", "", "").contains(this.scene);
        }
        if ("interstitial".equals(scene)) {
            return !Arrays.asList("", "", "", "").contains(this.scene);
        }
        // A slot with a non-default scene never supports scenes other than splash and
        // interstitial.
        return false;
    }

    public final boolean isSceneAllowed(String scene) {
        return supportsScene(scene) && "interstitial".equals(scene) && "".equals(this.scene) && enabled;
    }

    /** 带范围校验的数字解析：缺省返回 def；非 Number 或越界/非整数抛错。 */
    public static int optIntInRange(JSONObject o, String key, int def, int min, int max) {
        // A key holding JSONObject.NULL is not a Number and throws rather than returning def.
        Object v = o.opt(key); if (v == null) return def;
        if (!(v instanceof Number)) throw new IllegalArgumentException(key);
        double d = ((Number) v).doubleValue();
        // The bounds are compared as doubles before the cast, so out-of-int values are rejected.
        // For example, 3.0 with range 1..5 returns 3, while 2.5 or 7 throws with the key as the
        // message.
        if (Double.isNaN(d) || Double.isInfinite(d) || d != Math.rint(d) || d < min || d > max)
            throw new IllegalArgumentException(key);
        return (int) d;
    }
}
