/*
 * Fetches the system default UserAgent and stores it in DeviceInfoBuilder and HttpExecutor.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.webkit.WebSettings;

/** 读取系统默认 UserAgent 并写入全局；无论成败都释放等待闩。 */
public final class UserAgentLoader implements Runnable {
    public final Context context;
    public UserAgentLoader(Context ctx, long timeoutMs) { this.context = ctx; }
    @Override public final void run() {
        try {
            String ua = WebSettings.getDefaultUserAgent(context);
            // A null or empty result keeps whatever UserAgent was set before.
            if (ua != null && !ua.isEmpty()) {
                DeviceInfoBuilder.userAgent = ua;
                HttpExecutor.userAgent = ua;
            }
        } catch (Throwable ignore) {
        } finally {
            // Waiters on this latch never block, because it is released even when the lookup
            // throws.
            DeviceInfoBuilder.userAgentReady.countDown();   // 无论 ua 是否拿到都 release，避免阻塞
        }
    }
}
