/*
 * Holds one AtomicBoolean, false at first, that callers share and flip atomically.
 */
package cj.mobile.lysdk.core;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AtomicFlagHolder {
    public final AtomicBoolean flag = new AtomicBoolean();
}
