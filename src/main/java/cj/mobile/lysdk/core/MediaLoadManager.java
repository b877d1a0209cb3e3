/*
 * Sends one monitoring event straight to settings.endpoint as a single-item logs batch. The item
 * is built through Logger's executor, and the request has no retry and no result handling.
 */
package cj.mobile.lysdk.core;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实时通道：把监测结果立即发往云配置的诊断地址，不经持久队列。
 */
public final class MediaLoadManager {
    public static final MediaLoadManager instance = new MediaLoadManager();

    public void track(CloudSettings settings, String event, String kind, LinkedHashMap<String, String> extra, long timeMs) {
        // Missing or disabled settings send nothing.
        if (settings == null || !settings.enabled) return;
        // Copies extra, so the added keys do not touch the caller's map; appId, generation and
        // event overwrite any extras with the same names.
        Map<String, Object> values = new LinkedHashMap<>(extra);
        values.put("appId", settings.appId);
        values.put("generation", settings.generation);
        values.put("event", event);
        try {
            JSONObject item = new JSONObject(Logger.executor.buildPayload(event, kind, values, timeMs));
            String body = new JSONObject().put("logs", new JSONArray().put(item)).toString();
            // With a null callback, the outcome of the request is ignored.
            HttpExecutor.requestOn(settings.endpoint, body, SystemClock.elapsedRealtime() + 15000L,
                    HttpExecutor.coreClassPool, null, 3000, null);
        } catch (Exception e) {
            // Build or send failures are only logged; nothing is queued for a later attempt.
            SdkLogger.warn("实时监测上报失败：" + e);
        }
    }
}
