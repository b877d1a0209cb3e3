package cj.mobile.lysdk.core;

import android.content.Context;
import android.os.Build;

import cj.mobile.lysdk.LYSDKConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the SDK audit log JSON body (protocol version 2).
 */
public abstract class AuditLogBuilder {

    /**
     * Serializes a batch of audit logs into the upload payload.
     *
     * @param logs          the logs to upload (null entries are skipped).
     * @param context       used to resolve the network type; may be null.
     * @param includeOaid   whether the OAID MD5 should be included at all.
     * @param useCachedOaid whether the cached OAID is used instead of querying the provider.
     * @return the JSON body for the audit endpoint; without logs if building fails.
     */
    public static String buildLogJson(List logs, Context context, boolean includeOaid, boolean useCachedOaid) {
        // On any failure before the final put, the body is just "{}", and the whole batch is
        // dropped.
        JSONObject root = new JSONObject();
        try {
            LYSDKConfig sdkConfig = PrivacySettings.INSTANCE.config;
            String appIdForAudit = sdkConfig != null ? sdkConfig.appId : null;

            // Device fields, network and OAID hash are read once and shared by every entry.
            String brandNow = Build.BRAND;
            String modelNow = Build.MODEL;
            String osVerNow = Build.VERSION.RELEASE;

            String net;
            try {
                // A network lookup that fails leaves net null, and the field is omitted.
                net = context != null ? String.valueOf(DeviceInfoBuilder.getNetworkType(context)) : null;
            } catch (Throwable ignored) {
                net = null;
            }

            String oaidMd5 = null;
            if (includeOaid) {
                try {
                    // A missing or empty OAID omits oaidMd5. The raw OAID is never written, only
                    // its MD5.
                    AdIdInfo idResult = useCachedOaid ? OaidProvider.cachedInfo : OaidProvider.getInfo();
                    String oaid = idResult == null ? null : idResult.oaid;
                    if (oaid != null && !oaid.isEmpty()) {
                        oaidMd5 = HashUtil.md5(oaid);
                    }
                } catch (Throwable ignored) {
                }
            }

            JSONArray arr = new JSONArray();
            for (Iterator it = logs.iterator(); it.hasNext(); ) {
                AuditLog log = (AuditLog) it.next();
                if (log == null) continue;

                JSONObject contents = new JSONObject();
                contents.put("protoVer", "2");
                Object auditId = log.extras == null ? null : log.extras.get("auditId");
                // The same auditId always yields the same evtId, since it is the MD5 of "audit|"
                // plus the id.
                contents.put("evtId", auditId == null ? buildEventId(log) : HashUtil.md5("audit|" + auditId));
                contents.put("point", log.point);
                contents.put("reqId", log.requestId);
                contents.put("sdkVer", "1.2.1");

                if (appIdForAudit != null) contents.put("appId", appIdForAudit);
                if (brandNow != null) contents.put("brand", brandNow);
                if (modelNow != null) contents.put("model", modelNow);
                if (osVerNow != null) contents.put("osVer", osVerNow);
                if (net != null) contents.put("net", net);
                if (oaidMd5 != null) contents.put("oaidMd5", oaidMd5);
                // Extras are written after the fixed fields, so an extra named "point" replaces
                // it. Null keys and values are skipped.
                if (log.extras != null) {
                    for (Iterator eit = log.extras.entrySet().iterator(); eit.hasNext(); ) {
                        Map.Entry me = (Map.Entry) eit.next();
                        if (me.getKey() != null && me.getValue() != null) {
                            contents.put((String) me.getKey(), String.valueOf(me.getValue()));
                        }
                    }
                }

                JSONObject item = new JSONObject();
                item.put("time", log.time);
                item.put("contents", contents);
                arr.put(item);
            }
            root.put("logs", arr);
        } catch (Throwable ignored) {
        }
        return root.toString();
    }

    /**
     * Derives a stable event id from a log when the caller did not supply an explicit auditId:
     * the first 16 characters of the hash of request id, point, event name and time.
     */
    public static String buildEventId(AuditLog log) {
        String name;
        try {
            name = "";
            if (log.extras != null) {
                Object ev = log.extras.get("event");
                if (ev != null) name = String.valueOf(ev);
            }
        } catch (Throwable ignored) {
            name = "";
        }
        String base = log.requestId + "|" + log.point + "|" + name + "|" + log.time;
        String md5 = HashUtil.md5(base);
        // A null hash or one shorter than 16 characters is returned unchanged.
        return (md5 != null && md5.length() >= 16) ? md5.substring(0, 16) : md5;
    }
}
