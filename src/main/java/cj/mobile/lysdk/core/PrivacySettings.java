/*
 * Singleton holding the shake and personalized-ad-limit switches, persisted in the "lysdk_pa"
 * preferences. init records the context and config, reconciles setter values with stored ones, and
 * settles the first effective limit without clearing anything. Later, refreshPersonalizedState ORs
 * the controller value, the setter value and the override; when the result changes after that
 * first settlement, it clears the shared ad pool. The setters persist their value and record a
 * type-22 change event; the shake setter also disarms shake on registered controllers.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import cj.mobile.lysdk.LYSDKConfig;
import cj.mobile.lysdk.LYSDKController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设置开关类：实现「摇一摇」与「个性化广告限制」两个开关。
 * <p>
 * 个性化限制取 controller、setLimitPersonalizedAd 设定值与覆盖值的 OR（任一为 true 即限制）。
 * 开关变更记 22 {@code change}（携带 settingChangeSource）；
 * 开关值持久化在 {@code lysdk_pa} 的 {@code shake}/{@code limit}/{@code last} 键中。
 */
public final class PrivacySettings {

    /**
     * All callers share this instance, and its fields hold process-wide state.
     */
    public static final PrivacySettings INSTANCE = new PrivacySettings();

    /* init 时注入的运行时配置（getter 回退、持久化的 context 都取自它）。 */
    public Context context;
    public LYSDKConfig config;

    /** 是否允许摇一摇；null 时回退到 config 的值，再默认 true。 */
    public volatile Boolean shakeEnabled;

    /* setLimitPersonalizedAd 写入的个性化限制值。 */
    public volatile Boolean limitPersonalizedAd;
    /* 额外的个性化限制覆盖值，参与 OR 合并。 */
    public volatile Boolean limitOverride;
    /* controller.isLimitPersonalizedAd() 最近一次回读值。 */
    public volatile Boolean controllerLimit;
    /* 上次生效的个性化限制值（null=尚未生效过）；变化时清空填充缓存。 */
    public volatile Boolean lastApplied;
    /* 按广告位的底价，随该广告位的请求发出。 */
    public final ConcurrentHashMap<String, Integer> slotFloors = new ConcurrentHashMap<String, Integer>();
    /* 按场景的数量上限。 */
    public final ConcurrentHashMap<String, Integer> cacheLimits = new ConcurrentHashMap<String, Integer>();
    /* 初始化时发现生效值与上次持久化的值不同。 */
    public volatile boolean stateChanged;
    /**
     * 最近一次摇一摇设置的来源：
     * {@code init_or_default}(初始化默认) / {@code runtime_setter}(setShakeEnabled 运行期) / {@code restored}(从 SharedPreferences 恢复)。
     */
    public volatile String initSource = "init_or_default";

    /**
     * 组件初始化入口：登记 context/config、加载持久化的开关值、首次结算个性化限制、恢复 shake。
     */
    public final void init(Context context, LYSDKConfig config) {
        this.context = context;
        this.config = config;
        if (context != null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("lysdk_pa", Context.MODE_PRIVATE);
                // A setter call made before init wins and is written to storage; otherwise a
                // stored value is restored.
                if (limitPersonalizedAd != null) {
                    /* setter 已赋值 → 写入 key limit。 */
                    sp.edit().putBoolean("limit", limitPersonalizedAd).apply();
                } else if (sp.contains("limit")) {
                    /* setter 未赋值 → 恢复持久化的 limit。 */
                    limitPersonalizedAd = sp.getBoolean("limit", false);
                }
                /* 读取 controller 的值（抛异常→视为 false）存入 controllerLimit。 */
                boolean limit = false;
                // If the controller throws, limit stays false and controllerLimit keeps its old
                // value.
                LYSDKController controller = config != null ? config.controller : null;
                if (controller != null) {
                    try {
                        limit = controller.isLimitPersonalizedAd();
                        controllerLimit = limit;
                    } catch (Throwable ignored) {
                    }
                }
                /* OR 合并（任一 true 即限制）→ key last；与上次持久化值不同则置 stateChanged。 */
                boolean or = limit
                        || (limitPersonalizedAd != null && limitPersonalizedAd)
                        || (limitOverride != null && limitOverride);
                // stateChanged is set only when a stored "last" exists and differs, so a first run
                // never sets it.
                if (sp.contains("last") && sp.getBoolean("last", false) != or) {
                    stateChanged = true;
                }
                // Setting lastApplied here makes init the first settlement, so
                // refreshPersonalizedState clears the pool only on a later change.
                lastApplied = or;
                sp.edit().putBoolean("last", or).apply();
            } catch (Throwable ignored) {
            }
        }
        /* 恢复 shake：已赋值则写入，否则仅 prefs 存在才恢复。 */
        if (context != null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("lysdk_pa", Context.MODE_PRIVATE);
                // Same precedence as limit: a value set before init is stored; a stored value is
                // restored with a default of true.
                if (shakeEnabled != null) {
                    sp.edit().putBoolean("shake", shakeEnabled).apply();
                } else if (sp.contains("shake")) {
                    shakeEnabled = sp.getBoolean("shake", true);
                    initSource = "restored";
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 返回当前摇一摇开关：设定值优先，否则取 config 的值，无 config 时默认 true。
     */
    public final boolean isShakeEnabled() {
        // Example: with shakeEnabled null and no config, the result is true.
        if (shakeEnabled != null) return shakeEnabled;
        LYSDKConfig cfg = config;
        return cfg == null || cfg.shakeEnabled;
    }

    /**
     * 设置摇一摇开关（运行期入口）：记录并持久化；仅当值变化时记 22 设置变更。
     */
    public final void setShakeEnabled(boolean enabled) {
        // Compared with the effective value, including the config fallback, before assignment; if
        // config says true and true is set, no event is recorded.
        boolean changed = isShakeEnabled() != enabled;
        shakeEnabled = enabled;
        initSource = "runtime_setter";
        /* 关开关时对未过期或非前台的广告取消摇一摇。 */
        if (!enabled) {
            // Iterates over an array copy of the registry.
            for (BidAdController c : BidAdController.shakeRegistry.toArray(new BidAdController[0])) {
                // Shake is kept only on a controller that is both expired and frontmost; every
                // other controller is disarmed.
                if (!c.isCacheExpired() || !c.isFrontmost()) {
                    c.disarmShake();
                }
            }
        }
        if (changed) {
            // The counter is advanced before each change record.
            ExtraParams.counter.incrementAndGet();
            Map<String, Object> change = ExtraParams.create("change", null);
            change.put("settingChangeSource", "shake_setter");
            SdkLogger.record(null, null, 22, change, System.currentTimeMillis());
        }
        /* 写入 key shake，即使值未变也覆盖写；持久化失败不影响内存态。 */
        Context ctx = context;
        if (ctx != null) {
            try {
                ctx.getSharedPreferences("lysdk_pa", Context.MODE_PRIVATE).edit().putBoolean("shake", enabled).apply();
            } catch (Throwable ignored) {
            }
        }
        // The note is logged on every call, even when the value did not change.
        SdkLogger.note("摇一摇开关 → " + (enabled ? "允许（以 ADX 下发为准）" : "关闭（ADX 下发也不挂）"));
    }

    /**
     * 刷新个性化限制的生效值：controller、setter 值与覆盖值任一为 true 即限制。
     * 生效值变化时持久化 last；非首次变化时清空填充缓存。
     */
    public final boolean refreshPersonalizedState() {
        boolean limit = false;
        LYSDKConfig cfg = config;
        LYSDKController controller = cfg != null ? cfg.controller : null;
        if (controller != null) {
            try {
                limit = controller.isLimitPersonalizedAd();
                controllerLimit = limit;
            } catch (Throwable ignored) {
            }
        }
        // Any single true source limits ads; all three must be false or null to allow
        // personalization.
        boolean effective = limit
                || (limitPersonalizedAd != null && limitPersonalizedAd)
                || (limitOverride != null && limitOverride);
        Boolean last = lastApplied;
        // Example: lastApplied false and the setter turns true, so effective is true, "last" is
        // stored and the pool is cleared.
        if (last == null || last != effective) {
            lastApplied = effective;
            /* 持久化 last。 */
            Context ctx = context;
            if (ctx != null) {
                try {
                    ctx.getSharedPreferences("lysdk_pa", Context.MODE_PRIVATE)
                            .edit().putBoolean("last", effective).apply();
                } catch (Throwable ignored) {
                }
            }
            // A null previous value means a first settlement, which persists but leaves the pool
            // alone.
            if (last != null) {
                AdPool.shared.clear();
                SdkLogger.note("个性化广告开关变更 → " + (effective ? "限制个性化" : "允许个性化")
                        + "；已清空填充缓存（关闭前拉到的个性化素材不再展示）");
            }
        }
        return effective;
    }

    /**
     * 设置个性化广告限制开关（运行期入口）：记录并持久化，重新结算生效值，记 settingChangeSource=personalized_setter。
     * 持久化失败不影响生效。
     */
    public final void setLimitPersonalizedAd(boolean limit) {
        // Unlike the shake setter, the change event below is recorded on every call, even when the
        // value is the same.
        limitPersonalizedAd = limit;
        /* 写入 key limit，持久化失败不影响生效。 */
        Context ctx = context;
        if (ctx != null) {
            try {
                ctx.getSharedPreferences("lysdk_pa", Context.MODE_PRIVATE).edit().putBoolean("limit", limit).apply();
            } catch (Throwable ignored) {
            }
        }
        // Runs after the write, so a changed effective value clears the pool before the event is
        // recorded.
        refreshPersonalizedState();
        /* 记 22 设置变更（settingChangeSource=personalized_setter）。 */
        ExtraParams.counter.incrementAndGet();
        Map<String, Object> change = ExtraParams.create("change", null);
        change.put("settingChangeSource", "personalized_setter");
        SdkLogger.record(null, null, 22, change, System.currentTimeMillis());
    }

    /** 读取指定场景的上限；未配置返回默认 100。 */
    public final int getCountOrDefault(String scene) {
        // A null scene, or one with no entry, gives 100.
        Integer v = scene != null ? cacheLimits.get(scene) : null;
        return v != null ? v : 100;
    }
}
