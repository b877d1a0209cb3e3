/*
 * Turns the outcome of one ad load into a filled or failed load, always under the RequestHolder's
 * lock. Both callbacks first drop a result whose session is no longer current or no longer
 * accepting work, reporting it to the session as late. A fill is pushed into AdPool and the best
 * entry passing the material filter is then picked, so the winner may be this response or a cached
 * one; a failure falls back to the pool. Each path ends in applyPayload then dispatchLoad, or in
 * failLoad.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.load.LYSDKMediaLoadSession;

import org.json.JSONObject;

public final class LoadResultHandler {
    public final RequestHolder owner;
    public final LYSDKMediaLoadSession session;
    public final long loadId;
    /**
     * Trace values passed into the pool with the fill; they are assigned by the caller after
     * construction, not here.
     */
    public String traceId;
    public long sequence;
    public long elapsedMillis;

    public LoadResultHandler(RequestHolder owner, LYSDKMediaLoadSession session, long loadId) {
        this.owner = owner;
        this.session = session;
        this.loadId = loadId;
    }

    public void onFill(String requestId, int ecpm, JSONObject payload) {
        synchronized (owner) {
            if (!owner.isSessionCurrent(loadId, session) || !session.acceptingWork()) {
                session.late("fill");
                return;
            }
            owner.requestId = requestId;
            JSONObject item = payload.optJSONObject("adBaseInfo");
            // ttl is adBaseInfo's expirationTime, 0 when either is absent.
            int ttl = item != null ? item.optInt("expirationTime", 0) : 0;
            owner.lastCid = RequestHolder.getCid(payload);
            // 本次 fill 推入缓存池。
            AdPool.INSTANCE.put(owner.cacheKey, payload, ecpm, ttl, traceId, sequence, elapsedMillis);
            // 从缓存池选出可竞价条目；返回的不是本次响应的 payload 即为缓存命中。
            DiagRecord winner = AdPool.INSTANCE.pick(owner.cacheKey, owner.buildMaterialFilter());
            if (winner == null) {
                owner.ready = false;
                // want is 1 when a material filter is set. An empty pick is then blamed on
                // filtering and reported as RISK (15); otherwise it is blamed on frequency capping
                // or invalid bids. The load fails with 204 either way.
                int want = owner.buildMaterialFilter() != null ? 1 : 0;
                SdkLogger.log(requestId, "POOL", "实时+缓存均无可竞价条目（" + (want != 0 ? "素材类型不符且 policy=STRICT，本条被丢弃（媒体设了 " + owner.materialFilter + "" : "同素材频控/无效报价") + "");
                // 素材类型被过滤时上报 RISK 诊断。
                if (want != 0) SdkLogger.report(owner.reportScope, requestId, 15, SdkLogger.format(new Object[]{"kind", "materialFilterDropped", "want", String.valueOf(owner.materialFilter), "policy", "STRICT"}), System.currentTimeMillis());
                owner.failLoad(204, want != 0 ? "no fill (material filtered)" : "no fill (frequency capped)");
                return;
            }
            owner.applyPayload(winner);
            // cacheHit compares by reference: it is 1 whenever the winner's JSON is not this very
            // payload object.
            owner.cacheHit = winner.json != payload ? 1 : 0;
            // Logs when the cached winner's price (code) is higher than this fill's ecpm.
            if (winner.code > ecpm) SdkLogger.log(requestId, "POOL", "" + winner.code + ecpm + "，报缓存价（衰减后仍胜出）");
            ImageLoader.preload(owner.pickMaterialUrl());
            MaterialFeature slot = MaterialList.parse(owner.adJson).getFirst();
            if ((slot != null ? slot.featureType : 2) == 1) {
                LogSink sink = SdkLogger.sink;
            }
            RequestHolder.dispatchLoad(owner, owner.ecpm);
        }
    }

    /**
     * Same staleness guard as onFill, but nothing new enters the pool; with no pooled candidate,
     * the real-time code and message go to failLoad unchanged.
     */
    public void onFailure(String requestId, int code, String message) {
        synchronized (owner) {
            if (!owner.isSessionCurrent(loadId, session) || !session.acceptingWork()) {
                session.late("error");
                return;
            }
            owner.requestId = requestId;
            // 实时失败时回落缓存。
            DiagRecord fallback = AdPool.INSTANCE.pick(owner.cacheKey, owner.buildMaterialFilter());
            if (fallback == null) {
                owner.ready = false;
                owner.failLoad(code, message);
                return;
            }
            owner.applyPayload(fallback);
            // Anything picked after a failure came from the pool, so cacheHit is always 1 here.
            owner.cacheHit = 1;
            SdkLogger.log(requestId, "FILL", "" + owner.ecpm);
            RequestHolder.dispatchLoad(owner, owner.ecpm);
        }
    }
}
