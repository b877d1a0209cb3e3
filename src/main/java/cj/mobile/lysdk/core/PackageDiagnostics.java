/*
 * Builds diagnostic header maps that describe how the package-number list in a request payload was
 * prepared and whether the host app can query installed packages. initHostInfo fills the
 * process-wide hostInfo once; until then it holds HostInfo.DEFAULT. buildDiagnostics copies the
 * caller's headers, adds 18 string fields derived from the payload, a TimingRecord, its owning
 * PackageQueryResult and a HostInfo, and returns the result read-only. Neither method lets an
 * error escape: failed probes keep their default values.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安装包列表诊断：只读采集宿主配置与辅助诊断字段
 */
public abstract class PackageDiagnostics {

    /**
     * Claimed by the first initHostInfo call; every later call returns at once, even if that first
     * run hit errors.
     */
    public static final AtomicBoolean INIT_FLAG = new AtomicBoolean();
    /**
     * volatile, so the HostInfo written by initHostInfo becomes visible to other threads without
     * locking.
     */
    public static volatile HostInfo hostInfo = HostInfo.DEFAULT;

    /** 启动期只读一次采集宿主配置，缓存于进程内 */
    public static void initHostInfo(Context context) {
        if (!INIT_FLAG.compareAndSet(false, true)) {
            return;
        }
        // -1 means unknown; each probe sits in its own try, so one failure leaves the other
        // results intact.
        int sdk = -1;
        try {
            sdk = Build.VERSION.SDK_INT;
        } catch (Throwable ignored) {
        }
        int target = -1;
        try {
            android.content.pm.ApplicationInfo ai = context.getApplicationInfo();
            target = ai.targetSdkVersion;
        } catch (Throwable ignored) {
        }
        // "unknown" if the package lookup throws or returns null, "no" once the info is read, and
        // "yes" if QUERY_ALL_PACKAGES is among the requested permissions.
        String declared = "unknown";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pi != null) {
                declared = "no";
                String[] perms = pi.requestedPermissions;
                if (perms != null) {
                    for (String p : perms) {
                        if ("android.permission.QUERY_ALL_PACKAGES".equals(p)) {
                            declared = "yes";
                            break;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        String granted = "unknown";
        try {
            // Below API 30 that permission does not exist, so it is reported as "not_applicable";
            // from 30 up the runtime check decides, and an sdk of -1 (read failed) leaves
            // "unknown".
            if (sdk > 0 && sdk < 30) {
                granted = "not_applicable";
            } else if (sdk >= 30) {
                int res = context.checkSelfPermission("android.permission.QUERY_ALL_PACKAGES");
                granted = (res == PackageManager.PERMISSION_GRANTED) ? "granted" : "not_granted";
            }
        } catch (Throwable ignored) {
        }
        // Non-positive values are stored as -1; for example, a targetSdkVersion of 0 becomes -1.
        hostInfo = new HostInfo(declared, granted,
                target > 0 ? target : -1, sdk > 0 ? sdk : -1);
    }

    /**
     * 构建新的诊断字段（fresh map，不改入参对象）；异常时返回只读副本（副本未建成时返回原 map）
     */
    public static Map buildDiagnostics(LinkedHashMap originalHeaders,
                                       JSONObject payload,
                                       TimingRecord timing,
                                       long sendTimeMs,
                                       HostInfo host,
                                       boolean readOnly) {
        // If even the copy below fails (a null originalHeaders makes the LinkedHashMap constructor
        // throw), the catch returns the caller's own map, null in that case.
        Map fallback = originalHeaders;
        try {
            // 降级路径返回只读 map，避免调用方误改
            fallback = Collections.unmodifiableMap(
                    new LinkedHashMap(originalHeaders));
            Map headers = new LinkedHashMap(originalHeaders);

            String stateValue = "unknown";
            Object loosePackageNo = null;
            int packageNoCount = -1;
            // readOnly skips payload inspection: the state is "not_sent", and every snapshot- and
            // timing-derived field below gets its fixed placeholder.
            if (readOnly) {
                stateValue = "not_sent";
            } else {
                // A non-readOnly call with no payload returns only the read-only copy of the
                // original headers, with no diagnostic fields added.
                if (payload == null) {
                    return fallback;
                }
                // States: "missing" (no deviceInfo or no appPackageNo), "invalid" (deviceInfo not
                // an object or appPackageNo not an array), "null" (JSON null), and "empty" or
                // "nonempty" by array length; only the last two set packageNoCount.
                if (payload.has("deviceInfo")) {
                    Object deviceInfo = payload.opt("deviceInfo");
                    if (deviceInfo instanceof JSONObject) {
                        if (!((JSONObject) deviceInfo).has("appPackageNo")) {
                            stateValue = "missing";
                        } else {
                            Object pn = ((JSONObject) deviceInfo).opt("appPackageNo");
                            loosePackageNo = pn;
                            if (pn == JSONObject.NULL) {
                                stateValue = "null";
                            } else if (!(pn instanceof JSONArray)) {
                                stateValue = "invalid";
                            } else {
                                packageNoCount = ((JSONArray) pn).length();
                                stateValue = packageNoCount > 0 ? "nonempty" : "empty";
                            }
                        }
                    } else {
                        stateValue = "invalid";
                    }
                } else {
                    stateValue = "missing";
                }
            }
            // 来源校验：payload 的 packageNo 与已持有快照是否为同一对象
            PackageQueryResult owner = timing != null ? timing.owner : null;
            // Reference comparison, not equals: the snapshot counts as the payload's source only
            // when the payload holds the very object the owner recorded; a null owner never
            // validates.
            boolean validated = owner != null && loosePackageNo == owner.packageNos;
            PackageQueryResult snapshot = validated ? owner : null;

            headers.put("pkgDiagVer", "1");
            headers.put("pkgNoState", stateValue);
            headers.put("pkgNoCount", String.valueOf(packageNoCount));
            // validated implies owner, and therefore timing, is non-null, so timing.adType is only
            // read from a present record.
            headers.put("pkgNoSource", readOnly ? "none"
                    : (validated ? timing.adType : "unknown"));
            headers.put("pkgNoCollectStatus", readOnly ? "skipped"
                    : (snapshot != null ? snapshot.status : "unknown"));
            headers.put("pkgNoReason", (readOnly || snapshot == null) ? "unknown"
                    : snapshot.reason);
            long age = -1L;
            // Age needs both times known and ordered: a snapshot at 1,000 ms and a send at 1,250
            // ms give 250; a send earlier than the snapshot, or a negative snapshot time, keeps
            // -1.
            if (!readOnly && snapshot != null && snapshot.snapshotTimeMs >= 0L && sendTimeMs >= snapshot.snapshotTimeMs) {
                age = sendTimeMs - snapshot.snapshotTimeMs;
            }
            headers.put("snapshotAgeMs", String.valueOf(age));
            // A null host throws here, and the catch then returns the plain read-only copy with no
            // diagnostic fields.
            headers.put("hostQueryAllDeclared", host.queryAllDeclared);
            headers.put("hostQueryAllGranted", host.queryAllGranted);
            headers.put("hostAppListGate",
                    (readOnly || snapshot == null) ? "unknown" : snapshot.hostAppListGate);
            headers.put("hostTargetSdk", String.valueOf(host.targetSdk));
            headers.put("deviceApiLevel", String.valueOf(host.apiLevel));
            // Timing 时序诊断
            headers.put("pkgTimingVer", "1");
            headers.put("pkgPrepStateAtRead", readOnly ? "unknown"
                    : (timing != null ? timing.status : "unknown"));
            headers.put("pkgSnapshotOrigin", readOnly ? "none"
                    : (snapshot != null ? snapshot.origin : "unknown"));
            headers.put("pkgPrepElapsedMsAtRead", String.valueOf(readOnly ? -1L
                    : (timing != null ? timing.startStamp : -1L)));
            headers.put("pkgCollectDurationMs", String.valueOf(readOnly ? -1L
                    : (snapshot != null ? snapshot.collectDurationMs : -1L)));
            headers.put("pkgReqReadCostMs", String.valueOf(readOnly ? -1L
                    : (timing != null ? timing.effectiveMillis : -1L)));

            // Success returns a new read-only map; originalHeaders is never modified on any path.
            return Collections.unmodifiableMap(headers);
        } catch (Throwable t) {
            // 诊断异常不影响主流程
            return fallback;
        }
    }
}
