/*
 * Holds one shared AtomicLong counter used for session sequence numbers.
 */
package cj.mobile.lysdk.core;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 会话序号发生器。
 */
public abstract class AdStateFactory {
    public static final AtomicLong counter = new AtomicLong();
}
