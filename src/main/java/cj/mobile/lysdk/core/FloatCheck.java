/*
 * Reports whether a float is a real number, neither NaN nor infinite.
 */
package cj.mobile.lysdk.core;

/**
 * 浮点检查。
 */
public abstract class FloatCheck {

    public static boolean isFinite(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }
}
