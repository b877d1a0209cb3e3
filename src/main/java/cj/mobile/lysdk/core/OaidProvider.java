/*
 * prepare starts two background threads: one walks the vendor provider chain into vendorOaid, the
 * other runs OaidBindTask for the MSA path. In this class, the MSA fields oaid, elapsedMillis and
 * done are only read, apart from clearCache. getInfo combines both self-collected values with the
 * host controller's value into a fresh AdIdInfo on every call, records the permission flags, and
 * caches the result. prepare should run first, because startTime anchors the timings, and an empty
 * result counts as not_ready until both reads finish.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.os.SystemClock;

import cj.mobile.lysdk.LYSDKConfig;
import cj.mobile.lysdk.LYSDKController;

import java.util.ArrayList;

/**
 * OAID 聚合：厂商链与 MSA 两路自采（prepare 时在后台发起），宿主经 controller.getDevOaid() 传入。
 * 自采允许时（isCanUseOaid 非 false）自采优先、宿主值兜底；不允许时只用宿主值。
 */
public abstract class OaidProvider {
    public static volatile boolean prepared;
    /** MSA 结果。 */
    public static volatile String oaid;
    public static volatile long elapsedMillis = -1L;
    public static long startTime;
    public static volatile boolean done;
    /** 厂商链结果。 */
    static volatile String vendorOaid;
    static volatile long vendorMillis = -1L;
    static volatile boolean vendorDone;
    /** 最近一次聚合结果。 */
    public static volatile AdIdInfo cachedInfo;

    public static void prepare(Context context) {
        Context app = context.getApplicationContext();
        startTime = SystemClock.elapsedRealtime();
        new Thread(() -> {
            ArrayList providers = DeviceIdProviders.createProviders(app);
            OaidProviderChain.tryProviders(providers, 0, new OaidListener() {
                @Override
                public void onSuccess(String id) {
                    // An invalid id still marks the chain finished, but leaves vendorOaid unset.
                    if (isValid(id)) {
                        vendorOaid = id;
                        // Milliseconds since prepare, on the monotonic clock.
                        vendorMillis = SystemClock.elapsedRealtime() - startTime;
                    }
                    vendorDone = true;
                }

                @Override
                public void onError(Throwable error) {
                    vendorDone = true;
                }
            });
        }, "lysdk-oaid-vendor").start();
        new Thread(new OaidBindTask(app), "lysdk-oaid-msa").start();
    }

    /** 非空且不是全 0 的占位值（用户关闭广告跟踪时系统返回的值）。 */
    public static boolean isValid(String id) {
        // Every "0" and "-" is removed, so an id made only of those characters is rejected, while
        // one with any other character passes.
        return id != null && !id.trim().isEmpty() && !id.replace("0", "").replace("-", "").trim().isEmpty();
    }

    /** 当前聚合结果（同 getInfo）。 */
    public static AdIdInfo current() {
        return getInfo();
    }

    public static AdIdInfo getInfo() {
        LYSDKConfig config = PrivacySettings.INSTANCE.config;
        LYSDKController controller = config != null ? config.controller : null;
        AdIdInfo info = new AdIdInfo();
        boolean selfAllowed = true;
        try {
            // Exceptions from the host controller are swallowed; if isCanUseOaid throws,
            // selfAllowed stays true.
            selfAllowed = controller == null || controller.isCanUseOaid();
            String host = controller != null ? controller.getDevOaid() : null;
            info.hostOaid = isValid(host) ? host : null;
        } catch (Throwable ignored) {
        }
        ExtraParams.record("oaidSelfCollectAllowed", selfAllowed, false);
        ExtraParams.record("hostOaidProvided", info.hostOaid != null, false);
        // Self-collected values are copied only when allowed; otherwise they stay null, and the
        // host value is the only candidate.
        if (selfAllowed) {
            info.vendorOaid = vendorOaid;
            info.msaOaid = isValid(oaid) ? oaid : null;
            info.vendorMonoDeltaMs = info.vendorOaid != null ? vendorMillis : -1L;
            info.msaMonoDeltaMs = info.msaOaid != null ? elapsedMillis : -1L;
        }
        // alignStatus is 1 when both self-collected values agree and 2 when they differ; it is not
        // set when either is missing.
        if (info.vendorOaid != null && info.msaOaid != null) {
            info.selfConflict = !info.vendorOaid.equals(info.msaOaid);
            info.alignStatus = info.selfConflict ? 2 : 1;
        }
        // The priority order is vendor, then MSA, then host; with vendor null, MSA "abc" and host
        // "xyz", the result is "abc" from MSA.
        if (info.vendorOaid != null) {
            info.oaid = info.vendorOaid;
            info.source = AdIdInfo.VENDOR;
        } else if (info.msaOaid != null) {
            info.oaid = info.msaOaid;
            info.source = AdIdInfo.MSA;
        } else if (info.hostOaid != null) {
            info.oaid = info.hostOaid;
            info.source = AdIdInfo.HOST;
        } else {
            info.source = AdIdInfo.NONE;
            // Reports self-collection off with no host value, both background reads finished
            // empty, or a read still pending.
            info.emptyReason = !selfAllowed ? "self_collect_off_no_host" : vendorDone && done ? "no_source" : "not_ready";
        }
        // Every call overwrites cachedInfo, even with an empty result.
        cachedInfo = info;
        return info;
    }

    /** 忘掉已取到的值（隐私撤权时）。 */
    public static void clearCache() {
        // The timings and done flags are kept, and the host value is asked for afresh, so the next
        // getInfo can still return it.
        cachedInfo = null;
        vendorOaid = null;
        oaid = null;
    }
}
