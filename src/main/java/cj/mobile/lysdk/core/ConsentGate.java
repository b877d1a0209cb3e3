package cj.mobile.lysdk.core;

import android.content.Context;

import cj.mobile.lysdk.LYSDKConfig;
import cj.mobile.lysdk.conf.LYSDKCloudConfig;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 隐私授权门控：init 后按宿主的授权状态开闭会话（撤权持久化在 lysdk_consent）。撤权时换上失效的会话，
 * 之前的请求快照一律失效，应用列表不再采集与外发；授权后开新会话。
 */
public abstract class ConsentGate {
    public static final int MODE_OPEN = 0;
    public static final int MODE_GATED = 1;

    public static volatile int mode = MODE_OPEN;
    public static final AtomicLong sequenceCounter = new AtomicLong();
    public static volatile ConfigCache current;
    static volatile boolean revoked;
    static volatile Context context;

    /** 丢掉上次初始化的配置快照。 */
    public static void prepare() {
        current = null;
    }

    public static synchronized void init(Context ctx, LYSDKConfig config) {
        context = ctx;
        revoked = ctx.getSharedPreferences("lysdk_consent", Context.MODE_PRIVATE).getBoolean("revoked", false);
        mode = MODE_GATED;
        String base = LYSDKCloudConfig.base();
        current = new ConfigCache(config, UUID.randomUUID().toString(), config != null ? config.appId : "", base, base,
                Preferences.PREF_NAME, ctx.getPackageName(), DeviceInfoBuilder.stateHolder, isGated(mode),
                System.currentTimeMillis(), new CloudSession(UUID.randomUUID().toString(), "", 0L, "application"));
        openSession();
    }

    public static synchronized void setRevoked(boolean value) {
        revoked = value;
        Context ctx = context;
        if (ctx != null) {
            ctx.getSharedPreferences("lysdk_consent", Context.MODE_PRIVATE).edit().putBoolean("revoked", value).apply();
        }
        openSession();
    }

    static void openSession() {
        ConfigCache c = current;
        if (c != null) c.store.state = new SessionState(AdStateFactory.counter.incrementAndGet(), !revoked, revoked);
    }

    public static boolean isGated(int gateMode) {
        return gateMode == MODE_GATED;
    }

    /** 该配置是当前配置，且未撤权。 */
    public static boolean isGranted(ConfigCache cache) {
        return cache != null && cache == current && !revoked;
    }
}
