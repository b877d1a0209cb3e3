package cj.mobile.lysdk.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cj.mobile.lysdk.LYSDKAdType;
import cj.mobile.lysdk.LYSDKBidAdListener;
import cj.mobile.lysdk.render.LYSDKDeeplinkRelayActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 一条广告展示的控制：所属广告位与形态、回调、展示状态（视图、前台、关闭）、视图挂的钩子、
 * 视频控制与下载进度、摇一摇挂载。
 */
public class BidAdController {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 挂着摇一摇的广告。 */
    public static final Set<BidAdController> shakeRegistry = Collections.newSetFromMap(new ConcurrentHashMap<BidAdController, Boolean>());

    public final String slotId;
    public final LYSDKAdType adType;
    public String requestId = "";
    /** 展示中的广告与报价。 */
    public JSONObject adJson;
    public int ecpm;
    public DiagHeader reportScope;
    public LYSDKBidAdListener bidListener;
    /** 素材过期时刻（毫秒），0 为不过期；过期后展示走运营决策。 */
    public volatile long expireAt;
    /** 广告视图处于前台。 */
    public volatile boolean frontmost;
    public volatile boolean closed;
    public volatile boolean rendered;
    public boolean sdkRoutingEnabled;
    public long shakeGeneration;
    public View container;
    public Runnable beforeDeeplinkHook;
    public Runnable deeplinkFallbackHook;
    public Runnable closeHook;
    public VideoController videoController;
    public DownloadProgressListener downloadProgressListener;
    public ExposureTracker exposure;
    private ShakeController shake;
    private boolean shown;
    private boolean rewarded;

    public BidAdController(String slotId, LYSDKAdType adType) {
        this.slotId = slotId;
        this.adType = adType;
    }

    public boolean isCacheExpired() {
        return expireAt > 0 && System.currentTimeMillis() > expireAt;
    }

    public boolean isFrontmost() {
        return frontmost;
    }

    /** 运营决策（摇一摇、跳过规则）；没有下发时为 null。 */
    public ConfigSnapshot resolveDecision() {
        return null;
    }

    /** 视图已放入容器：开始曝光跟踪，首次上屏回调 onShow。 */
    public void onRendered(ViewGroup view) {
        if (exposure != null) exposure.stop(); // rendered again: the earlier view is no longer tracked
        container = view;
        rendered = true;
        closed = false;
        frontmost = true;
        shown = false;
        exposure = new ExposureTracker(view, requestId, slotId, () -> {
            if (shown) return;
            shown = true;
            track("show", null);
            LYSDKBidAdListener l = bidListener;
            if (l != null) l.onShow();
        }, () -> SdkLogger.log(requestId, "VIEW", "有效曝光 slot=" + slotId));
        exposure.start();
        armShake(view.getContext());
    }

    /** 广告要求摇一摇、宿主未关闭、设备有传感器且等级未关闭时，开始监听；摇动即算一次点击。 */
    void armShake(Context context) {
        JSONObject base = adJson != null ? adJson.optJSONObject("adBaseInfo") : null;
        Object grade = base != null ? base.opt("shakeGrade") : null;
        if (base == null || base.optInt("shake") != 1 || !PrivacySettings.INSTANCE.isShakeEnabled()
                || !ShakeController.isAvailable(context) || ShakeController.isDisabledGrade(grade)) return;
        long generation = ++shakeGeneration;
        ShakeController[] samples = new ShakeController[1];
        samples[0] = new ShakeController(context, grade, () -> new ShakeReporter(this, samples, generation, container).report());
        if (!samples[0].arm()) return;
        shake = samples[0];
        shakeRegistry.add(this);
        ShakeMonitor.INSTANCE.recordTrigger(slotId);
    }

    /** 摇一摇状态写入诊断。 */
    public void addShakeStateFields(Map diag) {
        diag.put("shakeArmed", String.valueOf(shake != null));
        diag.put("shakeGeneration", String.valueOf(shakeGeneration));
    }

    /** 运营模式下的摇一摇：按等级派发点击。 */
    public static void triggerShakeByGrade(BidAdController ad, Map clickDiag) {
        ad.dispatchClickEvent(clickDiag, null, null);
    }

    /** 非触摸的点击（摇一摇）：没有触点时按空坐标处理。 */
    public void dispatchClickEvent(Map diag, AdResponse touch, Object extra) {
        disarmShake();
        onAdClick(touch != null ? touch : new AdResponse());
    }

    /** 视图上的点击：回调 onClick，发点击监测，再按广告打开深链（经中转）、下载或落地页。 */
    public void onAdClick(AdResponse touch) {
        if (closed || container == null) return;
        LYSDKBidAdListener l = bidListener;
        if (l != null) mainHandler.post(l::onClick);
        track("click", touch);
        if (TouchTracker.enabled) TouchTracker.reportDeviceState(requestId, container.getContext(), "click");
        JSONObject conversion = adJson != null ? adJson.optJSONObject("adConversionInfo") : null;
        String deeplink = JsonHelper.optStringOrDefault("deeplinkUrl", "", conversion);
        String download = JsonHelper.optStringOrDefault("appDownloadUrl", "", conversion);
        String landing = JsonHelper.optStringOrDefault("landingUrl", "", conversion);
        Context context = container.getContext();
        if (!deeplink.isEmpty()) {
            LYSDKDeeplinkRelayActivity.open(context, this, deeplink, !download.isEmpty() ? download : landing);
        } else if (!download.isEmpty()) {
            DeeplinkDownloader.confirmAndDownload(context, this);
        } else if (!landing.isEmpty()) {
            DownloadStarter.start(context, "landing", landing, slotId);
        }
    }

    /** 发本次展示的 show/click 监测（每条广告每种事件一次）；点击带上坐标宏。 */
    void track(String event, AdResponse touch) {
        Map<String, String> macros = new HashMap<>();
        macros.put("__PRICE__", String.valueOf(ecpm));
        if (touch != null) {
            macros.put("__clickDownX__", String.valueOf((int) touch.downX));
            macros.put("__clickDownY__", String.valueOf((int) touch.downY));
            macros.put("__clickUpX__", String.valueOf((int) touch.upX));
            macros.put("__clickUpY__", String.valueOf((int) touch.upY));
            macros.put("__clickDownX1__", String.valueOf((int) touch.rawDownX));
            macros.put("__clickDownY1__", String.valueOf((int) touch.rawDownY));
            macros.put("__clickUpX1__", String.valueOf((int) touch.rawUpX));
            macros.put("__clickUpY1__", String.valueOf((int) touch.rawUpY));
        }
        TrackEngine.track(0, null, requestId, event, ConvUrlParser.parseConvUrls(false, adJson, event), macros, false);
    }

    /** 达到奖励条件，只回调一次。 */
    public void reward() {
        if (rewarded) return;
        rewarded = true;
        LYSDKBidAdListener l = bidListener;
        if (l != null) mainHandler.post(l::onReward);
    }

    /** 关闭：收起视图，停止曝光与视图上的任务，回调 onClose（一次）。 */
    public void close() {
        if (closed) return;
        closed = true;
        frontmost = false;
        if (closeHook != null) closeHook.run();
        if (exposure != null) exposure.stop();
        disarmShake();
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        LYSDKBidAdListener l = bidListener;
        if (l != null) mainHandler.post(l::onClose);
    }

    /** 取消摇一摇。 */
    public void disarmShake() {
        shakeRegistry.remove(this);
        if (shake != null) {
            shake.disarm();
            shake = null;
            shakeGeneration++;
        }
    }
}
