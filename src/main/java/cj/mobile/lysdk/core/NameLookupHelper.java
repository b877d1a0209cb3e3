/*
 * Identity helper: lookup returns its argument unchanged, including null.
 */
package cj.mobile.lysdk.core;

/**
 * 名称查找：代码中隐藏的名称不在本工程内，原样返回（空串仍为空串）。
 */
public abstract class NameLookupHelper {

    public static String lookup(String name) {
        return name;
    }
}
