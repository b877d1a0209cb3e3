/*
 * Tries OAID sources one at a time in list order. Each fetch gets a call object that moves on to
 * the next index on error, and this repeats until one source succeeds or the list runs out.
 */
package cj.mobile.lysdk.core;

import android.os.SystemClock;

import java.util.ArrayList;

// OAID 链路
public abstract class OaidProviderChain {

    // 顺次尝试
    public static void tryProviders(ArrayList providers, int index, OaidListener callback) {
        if (index >= providers.size()) {
            callback.onError(new RuntimeException("所有厂商实现均未取到 OAID"));
            return;
        }
        OaidSource provider = (OaidSource) providers.get(index);
        String providerName = provider.getClass().getSimpleName();
        long startTime = SystemClock.elapsedRealtime();
        //noinspection CatchMayIgnoreException
        try {
            provider.fetch(new OaidProviderCall(providerName, startTime, callback, providers, index));
        } catch (Throwable e) {
            // A source that throws directly from fetch is skipped in the same way.
            tryProviders(providers, index + 1, callback);
        }
    }
}
