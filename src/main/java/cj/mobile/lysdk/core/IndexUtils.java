/*
 * Converts a 1-based index to 0-based; passing 0 throws a NullPointerException through throw null.
 */
package cj.mobile.lysdk.core;

/**
 * 把 1 起始的序号转为 0 起始；0 视为非法值。
 */
public abstract class IndexUtils {

    public static int toZeroBased(int oneBasedIndex) {
        if (oneBasedIndex == 0) {
            throw null;
        }
        return oneBasedIndex - 1;
    }
}
