/*
 * Loads, renders and tears down one slot's ad. loadAd stores the listener and session, bumps
 * loadToken and queues a GuardedStartTask. loadInternalSync builds the body from cached config and
 * device data, posts it, and hands fill or failure to a LoadResultHandler bound to that token and
 * session, which isSessionCurrent can later check. dispatchLoad and failLoad answer on the main
 * handler. renderInto shows the stored adJson, first preparing a player for rewarded video.
 * destroy detaches the view, stops exposure and shaking, and releases the player.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import cj.mobile.lysdk.LYSDKAd;
import cj.mobile.lysdk.LYSDKAdMaterial;
import cj.mobile.lysdk.LYSDKAdType;
import cj.mobile.lysdk.LYSDKBidAd;
import cj.mobile.lysdk.LYSDKBidAdListener;
import cj.mobile.lysdk.conf.LYSDKCloudConfig;
import cj.mobile.lysdk.load.LYSDKMediaLoadSession;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞价广告对象：向广告服务请求 slotId 的广告（POST {base}/ad/request），结果经缓存池选出后回调 listener。
 * 回包：{"requestId", "data":[{"price","cid","adBaseInfo","adMaterialInfo","adConversionInfo"}], "blockDeviceId", "nbt"}。
 */
public final class RequestHolder extends BidAdController implements LYSDKBidAd {
    /**
     * Chooses the automatic session label and is passed to the start task as 1 or 0.
     */
    public final boolean preload;
    /** 第四个构造参数；SDK 自身调用时恒为 false。 */
    public final boolean flag;
    /** 缓存池键：slotId#adType。 */
    public final String cacheKey;
    /**
     * cid of the ad applied last; it stays empty until applyPayload runs.
     */
    public String lastCid = "";
    /**
     * Set by dispatchLoad and cleared by failLoad; renderInto draws nothing while it is false.
     */
    public boolean ready;
    public int cacheHit;
    /** 媒体要求的素材类型；null 为不限。 */
    public LYSDKAdMaterial materialFilter;
    /** 渲染选项（素材要求、布局提示、视频选项）。 */
    public final LayoutParamsHolder layoutParams = new LayoutParamsHolder();
    /** 激励视频的播放器，渲染时准备。 */
    public PlayerHolder videoPlayer;
    /**
     * Session of the current load; it is read together with loadToken under this object's lock.
     */
    LYSDKMediaLoadSession session;
    /**
     * Incremented on each loadAd, so a result that carries an older token fails isSessionCurrent.
     */
    long loadToken;

    public RequestHolder(String slotId, LYSDKAdType type, boolean preload, boolean flag) {
        // A null type falls back to NATIVE before the cache key is built, so the key uses the
        // resolved adType and never a null type.
        super(slotId, type == null ? LYSDKAdType.NATIVE : type);
        this.preload = preload;
        this.flag = flag;
        this.cacheKey = slotId + "#" + this.adType;
    }

    @Override
    public boolean load(LYSDKBidAdListener listener) {
        return loadAd(listener, null);
    }

    /** 发起一次加载；session 为 null 时（预取、直接 load）使用自动会话。 */
    public synchronized boolean loadAd(LYSDKBidAdListener listener, LYSDKMediaLoadSession session) {
        // The listener is stored before the readiness check, so even the not-initialized failure
        // below reaches it.
        bidListener = listener;
        // A fresh automatic session is labelled "preload" or "sdk" according to the preload flag.
        this.session = session != null ? session
                : new LYSDKMediaLoadSession(slotId, 0, preload ? "preload" : "sdk", "our_adapter", true);
        // Both the session and the token change inside this synchronized method, so a queued task
        // gets a matching pair.
        long token = ++loadToken;
        // Each load gets a new DiagHeader built from the current privacy config.
        reportScope = new DiagHeader(PrivacySettings.INSTANCE.config);
        // When the SDK is not ready, failure code -1 is posted to the listener and no task is
        // queued.
        if (!LYSDKAd.isReady()) {
            failLoad(-1, "sdk not initialized");
            return false;
        }
        try {
            // The task receives this load's token and session, a fresh AtomicBoolean, the type
            // ordinal, and 1 or 0 for preload.
            HttpExecutor.cachedPool.execute(new GuardedStartTask(this, this.session, token, new AtomicBoolean(),
                    adType.ordinal(), preload ? 1 : 0));
            return true;
        } catch (RejectedExecutionException e) {
            failLoad(-4, "network queue full");
            return false;
        }
    }

    /** 结果属于最近一次加载及其会话。 */
    public synchronized boolean isSessionCurrent(long token, LYSDKMediaLoadSession s) {
        // Both must match: a newer loadAd changes the token, and the session is compared by
        // identity.
        return token == loadToken && s == session;
    }

    /** 组装并发出广告请求（slot 为广告形态序号），回包交给 LoadResultHandler。 */
    public static void loadInternalSync(RequestHolder h, int slot) {
        long token;
        LYSDKMediaLoadSession session;
        // Token and session are copied under the lock, so this request stays tied to the load that
        // started it even if loadAd runs again meanwhile.
        synchronized (h) {
            token = h.loadToken;
            session = h.session;
        }
        LoadResultHandler handler = new LoadResultHandler(h, session, token);
        // A random trace id plus the token as a sequence number label this attempt in the handler.
        handler.traceId = UUID.randomUUID().toString();
        handler.sequence = token;
        // Taken from the monotonic clock, this start time gives both the 5000 ms overall deadline
        // below and the measured elapsed time.
        long start = SystemClock.elapsedRealtime();
        // slot indexes LYSDKAdType.values(), so it must be a valid ordinal; the enum name is sent
        // as adType and, lower-cased, becomes the route slot type.
        String type = LYSDKAdType.values()[slot].name();
        JSONObject body;
        try {
            Context context = PrivacySettings.INSTANCE.context;
            ConfigCache cache = ConsentGate.current;
            RequestOptions options = new RequestOptions(cache, cache.currentSession, CloudPolicy.UNBOUND, 0L,
                    new RouteKey(type.toLowerCase(Locale.ROOT), h.slotId, cache.appId, cache.packageName), null, null, false, false);
            // The same TimingRecord goes to buildDeviceInfo and then to applyOutboundGate, along
            // with the same options.
            TimingRecord timing = new TimingRecord();
            // A slot with no configured floor is sent with floor 0.
            Integer floor = PrivacySettings.INSTANCE.slotFloors.get(h.slotId);
            // personalizedAd is sent as 0 when refreshPersonalizedState returns true and as 1
            // otherwise.
            body = new JSONObject().put("appId", cache.appId).put("slotId", h.slotId).put("adType", type)
                    .put("sdkVersion", LYSDKAd.VERSION).put("floor", floor != null ? floor : 0)
                    .put("personalizedAd", PrivacySettings.INSTANCE.refreshPersonalizedState() ? 0 : 1)
                    .put("deviceInfo", DeviceInfoBuilder.buildDeviceInfo(context, new String[1], session.sessionId, timing, options, OaidProvider.current()))
                    .put("networkInfo", DeviceInfoBuilder.buildNetworkInfo(context));
            // Runs after every field is in place, so the gate sees the complete body.
            DeviceInfoBuilder.applyOutboundGate(body, timing, options);
        } catch (Exception e) {
            // Any exception while building fails the load with -2 and an empty request id, and
            // nothing is sent.
            handler.onFailure("", -2, "request not built: " + e);
            return;
        }
        // The gate reads the wall clock each time it is asked, so it opens again once
        // BlockListGuard.blockUntil has passed.
        SendGate notBlocked = () -> System.currentTimeMillis() >= BlockListGuard.blockUntil;
        // The deadline is absolute on the elapsedRealtime clock; for example, start 10000 gives
        // 15000. The request goes out on adHttpPool, and 3000 is the executor's other timeout
        // argument.
        HttpExecutor.requestOn(LYSDKCloudConfig.base() + "/ad/request", body.toString(), start + 5000L,
                HttpExecutor.adHttpPool, notBlocked, 3000, (ok, code, text) -> {
                    // Elapsed time is recorded before either branch, so failures carry it too.
                    handler.elapsedMillis = SystemClock.elapsedRealtime() - start;
                    if (!ok) {
                        handler.onFailure("", code, text);
                        return;
                    }
                    try {
                        JSONObject answer = new JSONObject(text);
                        String reqId = answer.optString("requestId", "");
                        JSONArray data = answer.optJSONArray("data");
                        // Only the first data item is used; a missing or empty array leaves item
                        // null.
                        JSONObject item = data != null ? data.optJSONObject(0) : null;
                        // The block check runs before the fill check, so a blocked device fails
                        // with 204 even when data holds an ad.
                        if (BlockListGuard.checkAndBlock(answer)) {
                            handler.onFailure(reqId, 204, "device blocked");
                        } else if (item == null) {
                            handler.onFailure(reqId, 204, answer.optString("message", "no fill"));
                        } else {
                            // A missing price in the item is treated as 0.
                            handler.onFill(reqId, item.optInt("price", 0), item);
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON fails with -2 and an empty request id, since requestId
                        // could not be read.
                        handler.onFailure("", -2, "bad answer");
                    }
                });
    }

    /** 加载成功：报价回调 onLoaded（主线程）。 */
    public static void dispatchLoad(RequestHolder h, int ecpm) {
        // ready is set on the calling thread before the post, so renderInto can already succeed
        // before onLoaded runs.
        h.ready = true;
        // The listener is read once, so the posted call keeps it even if loadAd replaces it later.
        LYSDKBidAdListener listener = h.bidListener;
        if (listener != null) BidAdController.mainHandler.post(() -> listener.onLoaded(ecpm));
    }

    /** 加载失败：onLoadFailed（主线程）。 */
    public void failLoad(int code, String message) {
        // Clearing ready means an earlier load's ad can no longer be rendered.
        ready = false;
        LYSDKBidAdListener listener = bidListener;
        if (listener != null) BidAdController.mainHandler.post(() -> listener.onLoadFailed(code, message));
    }

    public static String getCid(JSONObject payload) {
        // A null payload or an absent cid gives an empty string.
        return payload == null ? "" : payload.optString("cid", "");
    }

    /** 采用缓存池选出的广告与其当前报价。 */
    public void applyPayload(DiagRecord winner) {
        // winner.json becomes adJson, and winner.code becomes the ecpm used as the current price.
        adJson = winner.json;
        ecpm = winner.code;
        lastCid = getCid(winner.json);
    }

    /**
     * 把已加载的广告渲染进 parent。激励视频先准备播放器（就绪后再放入视图）。未加载或已关闭时返回 false。
     */
    public synchronized boolean renderInto(Context context, ViewGroup parent) {
        // Nothing renders until dispatchLoad has set ready and an ad body is stored.
        if (!ready || adJson == null) return false;
        // The material requirement is copied into the render options on each call, so a change to
        // materialFilter applies from the next render.
        layoutParams.material = materialFilter;
        MaterialFeature first = MaterialList.parse(adJson).getFirst();
        // A player is prepared only for a rewarded ad whose first material has featureType 1 and
        // only while videoPlayer is null; otherwise show runs directly.
        if (adType == LYSDKAdType.REWARD && videoPlayer == null && first != null && first.featureType == 1) {
            // Preparation has an 8000 ms limit and uses requestId as the trace, and both outcomes
            // go on to show.
            PlayerHolder.prepare(first.materialUrl, 8000, requestId, new VideoLoadCallback() {
                @Override
                public void onReady(PlayerHolder player) {
                    // The player is stored before show, so createAdView receives it.
                    videoPlayer = player;
                    show(context, parent);
                }

                @Override
                public void onError(String reason) {
                    SdkLogger.warn("激励视频不可播（" + reason + "），改用图片");
                    // On this path videoPlayer is still null, so show renders without a player.
                    show(context, parent);
                }
            });
            // true here only means preparation started; the view is added later from the callback,
            // and show's result is dropped there.
            return true;
        }
        return show(context, parent);
    }

    synchronized boolean show(Context context, ViewGroup parent) {
        // Only rewarded ads get the player; RewardAdCallback routes the view's events back to this
        // object.
        ViewGroup view = SplashLoader.createAdView(context, adType, adJson, adType == LYSDKAdType.REWARD ? videoPlayer : null,
                adType.ordinal(), layoutParams, new RewardAdCallback(this));
        // When createAdView gives null, nothing is attached and false is returned.
        if (view == null) return false;
        // -1 is MATCH_PARENT in both directions, so the ad fills parent.
        parent.addView(view, new ViewGroup.LayoutParams(-1, -1));
        // onRendered runs only after the view is in the hierarchy.
        onRendered(view);
        return true;
    }

    /** 撤下并释放：视图、曝光、播放器。 */
    public synchronized void destroy() {
        // closed is set first, which stops RewardCountdownTimer ticks and makes isShakeAllowed
        // false.
        closed = true;
        frontmost = false;
        if (exposure != null) exposure.stop();
        disarmShake();
        // Detaches the container only while it still has a ViewGroup parent.
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        // PlayerHolder.release ignores repeat calls, so destroy can run more than once.
        if (videoPlayer != null) videoPlayer.release();
    }

    /** 运营模式下的"缓存摇一摇"：宿主允许摇一摇、决策开放且广告未关闭。 */
    public static boolean isShakeAllowed(BidAdController host, ConfigSnapshot decision) {
        // All three checks must pass, and a null decision turns shaking off.
        return PrivacySettings.INSTANCE.isShakeEnabled() && decision != null && decision.adEnabled && !host.closed;
    }

    /** 首个素材的图片：视频取封面。 */
    public String pickMaterialUrl() {
        MaterialFeature first = MaterialList.parse(adJson).getFirst();
        if (first == null) return null;
        // featureType 1 is handled as video, so its cover image is returned; every other type
        // returns materialUrl.
        return first.featureType == 1 ? first.coverUrl : first.materialUrl;
    }

    /** 要求纯图片时，滤掉首个素材为视频的广告。 */
    public PoolFilter buildMaterialFilter() {
        // Only IMAGE_ONLY yields a filter; every other setting, including null, returns null.
        if (materialFilter != LYSDKAdMaterial.IMAGE_ONLY) return null;
        return ad -> {
            MaterialFeature first = MaterialList.parse(ad).getFirst();
            // Keeps ads whose first material is missing or not of type 1; an ad whose first
            // feature has type 1 is dropped.
            return first == null || first.featureType != 1;
        };
    }
}
