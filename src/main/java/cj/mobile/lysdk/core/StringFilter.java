/*
 * Single-method predicate over strings, usable as a lambda target.
 */
package cj.mobile.lysdk.core;

/**
 * 字符串判定条件。
 */
public interface StringFilter {
    boolean accept(String value);
}
