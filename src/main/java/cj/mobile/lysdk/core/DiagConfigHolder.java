/*
 * Keeps a persisted launch count. init reads the stored value, adds one, writes it back and
 * mirrors it into the shared in-memory counter.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 诊断配置状态：启动计数（每次 init 加一，持久化）。
 */
public abstract class DiagConfigHolder {
    public static final State state = new State();

    public static final class State {
        public final AtomicLong launchCounter = new AtomicLong();
    }

    /**
     * Synchronized, so two concurrent init calls cannot read the same stored value and lose an
     * increment.
     */
    public static synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("lysdk_diag", Context.MODE_PRIVATE);
        // A first run reads the default 0 and stores 1.
        long launches = prefs.getLong("launches", 0L) + 1;
        prefs.edit().putLong("launches", launches).apply();
        state.launchCounter.set(launches);
    }
}
