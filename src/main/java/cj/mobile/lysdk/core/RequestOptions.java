/*
 * Captures one request's cloud state at construction: config, session, quota policy, revision,
 * route and two cached event records. It then filters those records and decodes their policies.
 * Later checks re-read live state and compare it with this snapshot, so they return false once it
 * moves on. That live state is ConsentGate.current, the config's currentSession and the store
 * state. matchesRequest gates signed cloud calls by path, canRefresh gates quota reserves, and
 * buildDeviceInfo supplies region data for rule matching.
 */
package cj.mobile.lysdk.core;

import android.os.Build;

import cj.mobile.lysdk.LYSDKConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单次请求的云端状态快照：判定能否发出签名云请求及配额操作，并生成规则匹配用的 DeviceInfo。
 */
public final class RequestOptions {
    public final ConfigCache request;
    public final CloudSession session;
    /**
     * Compared with session.revision in canRefresh, so a session revised after construction blocks
     * refreshes.
     */
    public final long revision;
    public final boolean requireAuth;
    public final boolean strict;
    public final boolean enabledFlag;
    public final String clientId;
    public final String packageName;
    public final long startTime;
    public final long sequence;
    public final long lastSeen;
    public final String appId;
    public final String slotId;
    public final String routeUrl;
    public final String appToken;
    public final String placement;
    public final String hostPackageName;
    public final CloudPolicy quotaPolicy;
    /**
     * A JSON array of appToken, the session's sourceId, the policy generation and revision, for
     * example ["tok","src","gen",3].
     */
    public final String cacheKey;
    public volatile CloudSession pendingSession;
    public volatile boolean stale;
    public boolean closed;
    public final AdEventRecord appRecord;
    public final AdEventRecord placementRecord;
    public final AppPolicy appPolicy;
    public final AdPlacement placementPolicy;
    public volatile boolean loading;

    public RequestOptions(ConfigCache request, CloudSession session, CloudPolicy quotaPolicy, long revision, RouteKey route, AdEventRecord appRecord, AdEventRecord placementRecord, boolean requireAuth, boolean strict) {
        // lastSeen defaults to the current state id, or 0 without a store or state; isSessionOpen
        // later requires it to still equal that id.
        this(request, session, quotaPolicy, revision, route, appRecord, placementRecord, requireAuth, strict,
                request.store == null || request.store.state == null ? 0L : request.store.state.id);
    }

    /**
     * request, session, quotaPolicy and route are dereferenced unconditionally and must be
     * non-null. Either record may be null.
     */
    public RequestOptions(ConfigCache request, CloudSession session, CloudPolicy quotaPolicy, long revision, RouteKey route, AdEventRecord appRecord, AdEventRecord placementRecord, boolean requireAuth, boolean strict, long lastSeen) {
        this.request = request;
        this.session = session;
        this.quotaPolicy = quotaPolicy;
        this.revision = revision;
        this.requireAuth = requireAuth;
        this.strict = strict;
        this.enabledFlag = request.valid;
        this.clientId = route.clientId;
        this.packageName = route.packageName;
        this.startTime = request.createdAt;
        // Each instance takes the next value from the shared ConsentGate counter, so sequence
        // numbers rise in construction order.
        this.sequence = ConsentGate.sequenceCounter.incrementAndGet();
        this.lastSeen = lastSeen;
        this.appId = request.appId;
        // Values from ConfigCache are stored under other names: slotId comes from baseUrl,
        // appToken from cacheKey and placement from sdkTag.
        this.slotId = request.baseUrl;
        this.routeUrl = request.endpoint + "/ads/cloud/route";
        this.appToken = request.cacheKey;
        this.placement = request.sdkTag;
        this.hostPackageName = request.packageName;
        String policyId = quotaPolicy.policyId;
        JSONArray cacheKeyJson = new JSONArray().put(this.appToken).put(session.sourceId).put(quotaPolicy.generation).put(revision);
        this.cacheKey = cacheKeyJson.toString();

        AdEventRecord normalizedApp = null;
        AdEventRecord normalizedPlacement = null;

        // 只保留与当前配置、会话、策略相符的记录
        if (appRecord == null) {
            normalizedApp = null;
        } else if (!appRecord.placementId.equals(request.cacheKey)) {
            normalizedApp = null;
        } else if (!appRecord.sourceId.equals(session.sourceId)) {
            normalizedApp = null;
        } else if (!appRecord.helper.matches(quotaPolicy)) {
            normalizedApp = null;
        } else if (!appRecord.slotType.equals("application")) {
            normalizedApp = null;
        } else {
            normalizedApp = appRecord;
        }
        // An application record is kept only when four conditions hold: placementId equals the
        // config's cacheKey, sourceId equals the session's, its helper matches the quota policy,
        // and slotType is the literal application. Any mismatch stores null.
        this.appRecord = normalizedApp;

        if (placementRecord == null) {
            normalizedPlacement = null;
        } else if (!placementRecord.placementId.equals(request.cacheKey)) {
            normalizedPlacement = null;
        } else if (!placementRecord.sourceId.equals(session.sourceId)) {
            normalizedPlacement = null;
        } else if (!placementRecord.helper.matches(quotaPolicy)) {
            normalizedPlacement = null;
        } else if (!placementRecord.slotType.equals(route.slotType)) {
            normalizedPlacement = null;
        } else {
            normalizedPlacement = placementRecord;
        }
        // The same checks apply as for the application record, except that slotType must equal the
        // route's slotType.
        this.placementRecord = normalizedPlacement;

        AppPolicy appPolicyDecoded = null;
        AdPlacement placementPolicyDecoded = null;

        // Decoding runs only when flagA and flagB are both false. Any parse failure leaves
        // appPolicy null instead of failing construction.
        if (normalizedApp != null && !normalizedApp.flagA && !normalizedApp.flagB) {
            try {
                JSONObject payload = normalizedApp.getPayloadJson();
                ManagementRecord common = ManagementRecord.parse("application", payload);
                boolean pkgManaged = common.managed;
                JSONObject cfgObj;
                // A JSON null config is treated like a missing one.
                if (payload.has("config") && !payload.isNull("config")) {
                    cfgObj = JsonReader.requireObject("config", payload);
                } else {
                    // 受管配置必须带 config
                    if (pkgManaged) {
                        throw JsonReader.invalid("managed config");
                    }
                    cfgObj = new JSONObject();
                }
                JSONObject appListObj = JsonReader.requireObject("appListPolicy", cfgObj);
                // forceEnabled defaults to false when the key is absent.
                boolean forceEnabled = JsonReader.optBoolean(false, appListObj, "forceEnabled");
                appPolicyDecoded = new AppPolicy(common, forceEnabled);
            } catch (Exception ignored) {
                appPolicyDecoded = null;
            }
        }

        // Unlike the application block, this try also wraps the flag checks. Any exception leaves
        // placementPolicy null.
        try {
            if (normalizedPlacement != null && !normalizedPlacement.flagA && !normalizedPlacement.flagB) {
                JSONObject payload = normalizedPlacement.getPayloadJson();
                ManagementRecord common = ManagementRecord.parse("placement", payload);
                boolean pkgManaged = common.managed;
                JSONObject cfgObj;
                if (payload.has("config") && !payload.isNull("config")) {
                    cfgObj = JsonReader.requireObject("config", payload);
                } else {
                    if (pkgManaged) {
                        throw JsonReader.invalid("managed config");
                    }
                    cfgObj = new JSONObject();
                }
                // The placement policy receives the whole config object, which is empty for an
                // unmanaged payload without config.
                placementPolicyDecoded = new AdPlacement(common, cfgObj);
            }
        } catch (Exception ignored) {
        }

        this.appPolicy = appPolicyDecoded;
        this.placementPolicy = placementPolicyDecoded;
    }

    public final boolean matchesRequest(String path, JSONObject signRequest) {
        // Common gate for every path: a valid config and isReady, plus matching appId,
        // hostPackageName and device oaid. A missing device object compares as an empty oaid.
        if (!this.enabledFlag) return false;
        if (!isReady()) return false;
        if (!this.appId.equals(signRequest.optString("appId"))) return false;
        if (!this.hostPackageName.equals(signRequest.optString("hostPackageName"))) return false;
        JSONObject device = signRequest.optJSONObject("device");
        String sessionOaid = device == null ? "" : device.optString("oaid", "");
        if (!this.session.oaid.equals(sessionOaid)) return false;

        // Operation config is allowed only without requireAuth, while this session is still the
        // config's current session, for a bound request. The requestBindingId must be 36 hex
        // digits or dashes.
        if ("/ads/cloud/one/operation-config".equals(path)) {
            return !this.requireAuth
                    && isReady()
                    && !this.requireAuth
                    && this.request.currentSession == this.session
                    && CloudPolicy.isBound(signRequest)
                    && signRequest.optString("requestBindingId", "").matches("[0-9a-fA-F-]{36}");
        }

        // Strict mode permits only unbound settle or status calls; reserve is always refused.
        if (this.strict) {
            return !CloudPolicy.isBound(signRequest)
                    && ("/ads/cloud/one/operation-quota/settle".equals(path)
                    || "/ads/cloud/one/operation-quota/status".equals(path));
        }

        // Otherwise the request must be bound, and the policy must be active and accept it. Settle
        // and status then pass, while reserve also needs canRefresh. For example, a reserve with
        // requireAuth set returns false.
        if (!CloudPolicy.isBound(signRequest)) return false;
        if (!this.quotaPolicy.active) return false;
        if (!this.quotaPolicy.accepts(signRequest)) return false;

        return "/ads/cloud/one/operation-quota/settle".equals(path)
                || "/ads/cloud/one/operation-quota/status".equals(path)
                || ("/ads/cloud/one/operation-quota/reserve".equals(path)
                && !this.requireAuth
                && canRefresh());
    }

    public final boolean canRefresh() {
        // Every condition must hold. The expiry is compared with now(), which prefers record
        // values over the wall clock.
        return isSessionOpen()
                && isReady()
                && !this.requireAuth
                && this.request.currentSession == this.session
                && this.revision == this.session.revision
                && this.quotaPolicy.appliesTo(this.session.scope)
                && this.quotaPolicy.active
                && this.quotaPolicy.expiresAt > now();
    }

    public final boolean isSessionOpen() {
        StateHolder store = this.request.store;
        SessionState session = store == null ? null : store.state;
        // lastSeen pins this instance to the store state seen at construction. A replaced state
        // with another id closes it. Unlike isReady, a disabled config yields false here.
        return this.enabledFlag
                && isReady()
                && session != null
                && session.active
                && !session.expired
                && this.lastSeen == session.id;
    }

    public final boolean isAppForceEnabled() {
        // The schedule window is evaluated at the app record's getTotalDuration value and also
        // requires forceEnabled. The result is false when refresh is not allowed or when the
        // policy or record is missing.
        if (canRefresh()) {
            AppPolicy policy = this.appPolicy;
            AdEventRecord record = this.appRecord;
            if (policy != null && record != null) {
                long totalDuration = record.getTotalDuration();
                return JsonReader.isActiveAt(policy.schedule, policy.startAt, policy.endAt, totalDuration) && policy.forceEnabled;
            }
            return false;
        }
        return false;
    }

    public final boolean isReady() {
        // Any instance becomes unusable once ConsentGate.current points to another config. A
        // config whose valid flag is false needs no consent grant.
        if (this.request != ConsentGate.current) return false;
        return !this.enabledFlag || ConsentGate.isGranted(this.request);
    }

    public final DeviceInfo buildDeviceInfo() {
        // Region fields come from the placement record's extrasJson. Absent or malformed extras
        // give empty codes, and RegionMatcher judges resolution against now().
        JSONObject placementExtras = new JSONObject();
        if (this.placementRecord != null) {
            try {
                placementExtras = new JSONObject(this.placementRecord.extrasJson);
            } catch (Exception ignored) {
            }
        }
        String osName = this.packageName;
        String osBrand = Build.BRAND;
        String osModel = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;

        String placementCountryCode = placementExtras.optString("countryCode", "");
        String placementProvinceCode = placementExtras.optString("provinceCode", "");
        String placementCityCode = placementExtras.optString("cityCode", "");
        long currentTime = now();
        boolean regionResolved = RegionMatcher.isResolved(placementExtras, currentTime);
        return new DeviceInfo(
                osName,
                placementCountryCode, placementProvinceCode, placementCityCode,
                regionResolved);
    }

    public final boolean matchesConfig(LYSDKConfig cfg) {
        // A disabled config matches any cfg. Otherwise the cached config object must be the very
        // same instance.
        if (!this.enabledFlag) return true;
        if (!isReady()) return false;
        return this.request.config == cfg;
    }

    public final long now() {
        // Clock source for expiry and region checks: the placement record's total duration first,
        // then the app record's, then System.currentTimeMillis.
        if (this.placementRecord != null) return this.placementRecord.getTotalDuration();
        if (this.appRecord != null) return this.appRecord.getTotalDuration();
        return System.currentTimeMillis();
    }

}
