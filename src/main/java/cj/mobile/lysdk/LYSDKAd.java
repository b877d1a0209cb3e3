/*
 * Static entry point of the ad SDK. init stores the config in PrivacySettings and ConsentGate, and
 * starts OAID and device-profile prefetch threads. It then configures the ad pool, the diagnostics
 * logger, crash reporting, the tamper check and a connection warm-up, and last hands off to
 * SdkBootstrap. The other methods delegate to singletons: privacy switches go to PrivacySettings,
 * ads are RequestHolder instances, readiness is read from AdPool under its lock, and consent
 * revocation clears stored identifiers, pooled ads and queued diagnostics. bindMediaLoad does
 * nothing until init has stored a config, which isReady reports.
 */
package cj.mobile.lysdk;

import android.content.Context;
import android.os.SystemClock;

import cj.mobile.lysdk.core.SdkLogger;
import cj.mobile.lysdk.core.AdPool;
import cj.mobile.lysdk.core.TrackEngine;
import cj.mobile.lysdk.core.ConsentGate;
import cj.mobile.lysdk.core.CrashReporter;
import cj.mobile.lysdk.core.DeviceInfoBuilder;
import cj.mobile.lysdk.core.DiagConfigHolder;
import cj.mobile.lysdk.core.DiagHeader;
import cj.mobile.lysdk.core.ExtraParams;
import cj.mobile.lysdk.core.EnvPrefetchTask;
import cj.mobile.lysdk.core.Logger;
import cj.mobile.lysdk.core.OaidProvider;
import cj.mobile.lysdk.core.PoolFilter;
import cj.mobile.lysdk.core.PooledAd;
import cj.mobile.lysdk.core.PendingQuery;
import cj.mobile.lysdk.core.PrepStatus;
import cj.mobile.lysdk.core.PrepareTask;
import cj.mobile.lysdk.core.RequestHolder;
import cj.mobile.lysdk.core.SdkBootstrap;
import cj.mobile.lysdk.core.SdkFlags;
import cj.mobile.lysdk.core.PrivacySettings;
import cj.mobile.lysdk.core.StateHolder;
import cj.mobile.lysdk.core.StateSnapshot;
import cj.mobile.lysdk.core.TamperGuardTask;
import cj.mobile.lysdk.core.TlsReachabilityProbe;
import cj.mobile.lysdk.core.TouchTracker;
import cj.mobile.lysdk.core.UserAgentLoader;
import cj.mobile.lysdk.internal.LYSDKTamperGuard;
import cj.mobile.lysdk.load.LYSDKMediaLoadSession;

import java.util.Map;

/**
 * 广告 SDK 对外入口。
 *
 * <p>日志开关由 config.debug 决定。
 */
public final class LYSDKAd {

    public static final String VERSION = "1.2.1";

    /** SDK 是否已初始化（已持有配置）。 */
    public static boolean isReady() {
        return PrivacySettings.INSTANCE.config != null;
    }

    /** 是否限制个性化广告。 */
    public static boolean isLimitPersonalizedAd() {
        return PrivacySettings.INSTANCE.refreshPersonalizedState();
    }

    /** 设置摇一摇开关。 */
    public static void setShakeEnabled(boolean enabled) {
        PrivacySettings.INSTANCE.setShakeEnabled(enabled);
    }

    /** 摇一摇开关。 */
    public static boolean isShakeEnabled() {
        return PrivacySettings.INSTANCE.isShakeEnabled();
    }

    /** 设置是否限制个性化广告。 */
    public static void setLimitPersonalizedAd(boolean limit) {
        PrivacySettings.INSTANCE.setLimitPersonalizedAd(limit);
    }

    /**
     * mediation 侧写入的个性化限制开关：值未变则忽略；
     * 变更时记一条 change 事件（settingChangeSource=personalized_upstream）。
     */
    public static void setLimitPersonalizedAdFromMediation(boolean limit) {
        PrivacySettings rt = PrivacySettings.INSTANCE;
        // limitOverride is a nullable Boolean, so the first mediation call always records a change
        // even when it matches the current state.
        Boolean current = rt.limitOverride;
        if (current != null && current == limit) return;
        rt.limitOverride = limit;
        rt.refreshPersonalizedState();
        // 设置变更留痕：change 事件 + settingChangeSource=personalized_upstream
        ExtraParams.counter.incrementAndGet();
        // The counter is bumped before the change event map is built.
        Map map = ExtraParams.create("change", null);
        map.put("settingChangeSource", "personalized_upstream");
        SdkLogger.event(null, null, 22, map, System.currentTimeMillis());
    }

    /** 构造竞价广告对象（NATIVE 形态）。 */
    public static LYSDKBidAd buildAd(String slotId) {
        // Both buildAd overloads pass false for the first flag; preload is the caller that passes
        // true.
        return new RequestHolder(slotId, LYSDKAdType.NATIVE, false, false);
    }

    /** 同 {@link #buildAd(String)}，显式指定竞价广告形态。 */
    public static LYSDKBidAd buildAd(String slotId, LYSDKAdType adType) {
        return new RequestHolder(slotId, adType, false, false);
    }

    /**
     * 媒介线的 load 入口：仅 {@link RequestHolder} 构造的 ad 使用传入的 session，
     * 其余退化为 {@link LYSDKBidAd#load(LYSDKBidAdListener)}。
     */
    public static boolean loadForMedia(LYSDKBidAd ad, LYSDKBidAdListener listener, LYSDKMediaLoadSession session) {
        // instanceof is false for null, so a null ad falls through and returns false without
        // calling load.
        if (ad instanceof RequestHolder) {
            return ((RequestHolder) ad).loadAd(listener, session);
        }
        return ad != null && ad.load(listener);
    }

    /**
     * 开一条媒介线 load 诊断 session（media_bid / our_adapter，非自动）。
     * 调 {@link #bindMediaLoad} 绑定后生效。
     */
    public static LYSDKMediaLoadSession beginMediaLoad(String slotId, int level) {
        return new LYSDKMediaLoadSession(slotId, level, "media_bid", "our_adapter", false);
    }

    /**
     * 绑定媒介线 session（{@link #beginMediaLoad} 返回值）：设置诊断 scope 并重放开场。
     * session 为 null 或 SDK 未初始化时不做任何事。
     */
    public static void bindMediaLoad(LYSDKMediaLoadSession session) {
        // Both checks come before DiagHeader is built, so the header never sees a missing config.
        if (session == null) return;
        if (!isReady()) return;
        session.setReportScope(new DiagHeader(PrivacySettings.INSTANCE.config));
        session.replayBegin();
    }

    /** OAID 当前值；未取到时为空串。 */
    public static String currentOaid() {
        String v = OaidProvider.current().oaid;
        return v != null ? v : "";
    }

    /**
     * 当前 OAID 的来源方：
     * <ul>
     *   <li>{@code VENDOR}</li>
     *   <li>{@code MSA}</li>
     *   <li>{@code HOST}</li>
     *   <li>{@code NONE}</li>
     *   <li>{@code null} —— 未知来源</li>
     * </ul>
     */
    public static String currentOaidSource() {
        // Source codes 1 to 4 map to names. Any other value returns the four-letter string "null",
        // not a Java null.
        switch (OaidProvider.current().source) {
            case 1:  return "VENDOR";
            case 2:  return "MSA";
            case 3:  return "HOST";
            case 4:  return "NONE";
            default: return "null";
        }
    }

    /** 对应 slot 与 adType 在缓存池中是否已有就绪广告。 */
    public static boolean hasReadyAd(String slotId, LYSDKAdType adType) {
        AdPool pool = AdPool.INSTANCE;
        // The key is the slot id, "#", and the adType's string form, with NATIVE used when adType
        // is null.
        String key = slotId + "#" + (adType == null ? LYSDKAdType.NATIVE : adType);
        PooledAd ad;
        // 锁内读
        synchronized (pool) {
            // Locked on the pool instance; only a non-null peek result counts as ready.
            ad = pool.peek(key, null);
        }
        return ad != null;
    }

    /**
     * 无感预取：fire-and-forget，不绑定 session，结果不回调给调用方。
     */
    public static void preload(String slotId, LYSDKAdType adType) {
        // A no-op listener and a null session, with the first flag true to mark this as a prefetch
        // request.
        new RequestHolder(slotId, adType, true, false)
                .loadAd(new NoOpBidAdListener(), null);
    }

    /**
     * 初始化 SDK。
     * 日志开关由 config.debug 决定。
     */
    public static void init(Context context, LYSDKConfig config) {
        // Set first so every later log line in init follows it. A null config turns logging off.
        SdkLogger.debug = (config != null && config.debug);

        // Locking on ConsentGate.class serializes the consent setup of concurrent init calls.
        // ConsentGate failures are swallowed, but PrivacySettings.init runs unguarded between
        // them.
        synchronized (ConsentGate.class) {
            try {
                ConsentGate.prepare();
            } catch (Throwable ignored) {
            }
            PrivacySettings.INSTANCE.init(context.getApplicationContext(), config);
            try {
                ConsentGate.init(context.getApplicationContext(), config);
            } catch (Throwable ignored) {
            }
        }

        // OAID 预热只做一次；异常整段兜住，不中断 init。
        if (!OaidProvider.prepared) {
            // The flag is set before prepare, so a prepare that throws is not retried on a later
            // init.
            OaidProvider.prepared = true;
            try {
                OaidProvider.prepare(context);
            } catch (Throwable t) {
                String s = "LYSDKOaidProvider prepare 异常（已兜住，不影响 init）：" + t;
                try {
                    SdkLogger.log(s);
                } catch (Throwable ignored) {
                }
            }
        }

        // 设备画像预取：先重置状态快照，再启 ua / env / apps 三条后台线程。
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        LYSDKConfig runtimeConfig = PrivacySettings.INSTANCE.config;
        StateHolder holder = DeviceInfoBuilder.stateHolder;
        StateSnapshot previous;
        StateSnapshot next;
        // Compare-and-set loop: it retries until the snapshot is replaced with generation + 1 (4
        // becomes 5) and status "not_started", so an update made at the same time is not lost.
        do {
            previous = holder.ref.get();
            next = new StateSnapshot(runtimeConfig, previous.generation + 1L, 0L, null, null, false, 0L,
                    new PrepStatus(0L, "not_started", -1L, -1L), 0L);
        } while (!holder.ref.compareAndSet(previous, next));
        // Opened after the reset so the apps thread works against the new generation.
        PendingQuery token = DeviceInfoBuilder.stateHolder.open(runtimeConfig, true, null);
        DeviceInfoBuilder.prefetchStarted = true;
        new Thread(new UserAgentLoader(context, elapsedRealtime), "lysdk-devprep-ua").start();
        new Thread(new EnvPrefetchTask(context), "lysdk-devprep-env").start();
        new Thread(new PrepareTask(token, context), "lysdk-devprep-apps").start();

        TrackEngine.init(context);
        DiagConfigHolder.init(context);
        AdPool.INSTANCE.init(context);
        // 个性化广告开关较上次启动已变更：清空上次落盘的填充缓存。
        PrivacySettings runtime = PrivacySettings.INSTANCE;
        // The flag is consumed here, so the cache is cleared only on the first init after the
        // switch changes. This runs after AdPool.init, which means a cache loaded at init is wiped
        // too.
        if (runtime.stateChanged) {
            runtime.stateChanged = false;
            AdPool.INSTANCE.clear();
            SdkLogger.log("个性化广告开关较上次启动已变更 → 清空上次落盘的填充缓存（旧口径素材不再展示）");
        }
        if (config != null) {
            boolean poolTimeDecay = config.poolTimeDecay;
            int frequencyCap = config.frequencyCap;
            // Seconds to milliseconds, so 60 becomes 60000. A window of 0 or less keeps AdPool's
            // existing window, while pacing and the cap are always overwritten.
            long windowMs = config.frequencyWindowSec * 1000L;
            AdPool.pacingEnabled = poolTimeDecay;
            AdPool.frequencyCap = frequencyCap;
            if (windowMs > 0L) {
                AdPool.frequencyWindowMs = windowMs;
            }
        }

        String appId = config != null ? config.appId : null;
        boolean dbg = (config != null && config.debug);
        StringBuilder s = new StringBuilder();
        s.append("LYSDKAd init  ver=").append(VERSION)
                .append("  appId=").append(appId)
                .append("  debug=").append(dbg);
        SdkLogger.log(s.toString());

        // OAID 来源策略日志：告知接入方当前 SDK 自采开关状态
        LYSDKController ctrl = config != null ? config.controller : null;
        // OAID self-collection is on unless a controller is given and refuses it; a null
        // controller counts as allowed.
        boolean canUseOaid = !(ctrl != null && !ctrl.isCanUseOaid());

        SdkLogger.log("OAID 方案：SDK 自采=" + (canUseOaid
                ? "开（自采优先，getDevOaid() 传入的值仅在自采取不到时兜底）"
                : "关（isCanUseOaid=false → 只用 getDevOaid() 传入的值；⚠ 不传就是零填充）"));

        if (config != null) {
            Logger.configure(
                    context,
                    config.diagRemote,
                    config.diagSampleRate,
                    config.diagEndpoint,
                    config.diagBatchSize,
                    config.diagFlushSec);
            // Crash reporting needs both remote diagnostics and crashReport switched on.
            if (config.diagRemote && config.crashReport) {
                CrashReporter.install();
            }
            TouchTracker.enabled = config.antiFarm;
            LYSDKTamperGuard.checkEnabled = config.tamperCheck;
            LYSDKTamperGuard.enforce = config.tamperEnforce;
            // started is set before the thread starts, so the task runs at most once per process
            // even if starting it fails.
            if (LYSDKTamperGuard.checkEnabled && !LYSDKTamperGuard.started) {
                LYSDKTamperGuard.started = true;
                final Context appCtx = context.getApplicationContext();
                try {
                    new Thread(new TamperGuardTask(appCtx), "lysdk-tg").start();
                } catch (Throwable ignored) { /* 启动失败则跳过，不影响 init */ }
            }
        }
        // 连接预热线程只启动一次
        if (!SdkFlags.initialized) {
            SdkFlags.initialized = true;
            Thread warm = new Thread(new TlsReachabilityProbe(), "lysdk-connwarm");
            // A daemon thread, so the probe does not keep the process alive.
            warm.setDaemon(true);
            warm.start();
        }
        // Runs last, and runs even with a null config.
        SdkBootstrap.start(context, config);
    }

    /** 用户同意隐私授权。 */
    public static void onConsentGranted() {
        try {
            ConsentGate.setRevoked(false);
        } catch (Throwable ignored) {
        }
    }

    /** 用户撤回隐私授权：清标识缓存、OAID 缓存、填充缓存与诊断上报队列。 */
    public static void onConsentRevoked() {
        try {
            // Only in a gated mode: isGated is checked again after setRevoked(true) before the
            // in-memory identifier cache is cleared. The pool, OAID cache and log queue below are
            // cleared in every mode.
            if (ConsentGate.isGated(ConsentGate.mode)) {
                ConsentGate.setRevoked(true);
                if (ConsentGate.isGated(ConsentGate.mode)) {
                    DeviceInfoBuilder.memoryCache.clear();
                }
            }
        } catch (Throwable ignored) {
        }
        AdPool.INSTANCE.clear();
        // The context is null before init, and then deleting the odid file is skipped.
        Context appContext = PrivacySettings.INSTANCE.context;
        if (appContext != null) {
            try {
                DeviceInfoBuilder.getOdidFile(appContext).delete();
            } catch (Exception ignored) {
            }
        }
        OaidProvider.clearCache();
        Logger.clearQueue();
        SdkLogger.log("隐私撤权：已清标识缓存(odid/oaid记录) + MSA缓存 + 填充缓存 + 诊断上报队列，后续按门控不采不报");
    }

    /** 设置广告位底价；slotId 为 null 或底价不为正时忽略。 */
    public static void setSlotFloor(String slotId, int floor) {
        PrivacySettings runtime = PrivacySettings.INSTANCE;
        // A later call overwrites the slot's floor. Because zero or negative values are ignored,
        // this method cannot remove a floor once set.
        if (slotId != null && floor > 0) {
            runtime.slotFloors.put(slotId, floor);
        }
    }

}
