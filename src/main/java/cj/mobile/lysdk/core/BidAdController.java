package cj.mobile.lysdk.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cj.mobile.lysdk.LYSDKAdType;
import cj.mobile.lysdk.LYSDKBidAdListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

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
        container = view;
        rendered = true;
        closed = false;
        frontmost = true;
        shown = false;
        exposure = new ExposureTracker(view, requestId, slotId, () -> {
            if (shown) return;
            shown = true;
            LYSDKBidAdListener l = bidListener;
            if (l != null) l.onShow();
        }, () -> SdkLogger.log(requestId, "VIEW", "有效曝光 slot=" + slotId));
        exposure.start();
    }

    /** 视图上的点击。 */
    public void onAdClick(AdResponse touch) {
        if (closed) return;
        LYSDKBidAdListener l = bidListener;
        if (l != null) mainHandler.post(l::onClick);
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
    }
}
