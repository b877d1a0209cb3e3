/*
 * Orders Dimensions objects by width, smallest first; any other type fails the cast.
 */
package cj.mobile.lysdk.core;

import java.util.Comparator;

/**
 * 按 width 升序比较。
 */
public final class ItemOrderComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return Integer.compare(((Dimensions) o1).width, ((Dimensions) o2).width);
    }
}
