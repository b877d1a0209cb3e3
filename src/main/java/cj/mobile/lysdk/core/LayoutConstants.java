/*
 * Converts one-based layout style numbers to zero-based indexes, so style 1 maps to 0.
 */
package cj.mobile.lysdk.core;

/**
 * 布局样式编号（1 起）。
 */
public abstract class LayoutConstants {

    public static int toZeroBased(int style) {
        return style - 1;
    }
}
