/*
 * decode returns its argument unchanged, so null stays null.
 */
package cj.mobile.lysdk.core;

/**
 * 字符串还原：代码中隐藏的常量不在本工程内，原样返回（空串仍为空串）。
 */
public abstract class StringCodec {

    public static String decode(String text) {
        return text;
    }
}
