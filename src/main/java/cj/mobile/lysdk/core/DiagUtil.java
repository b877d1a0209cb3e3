/*
 * Prepares diagnostic records before SdkLogger writes them: shouldReport filters by operation,
 * stripInternalKeys removes internal keys, and two writers handle OAID and PERF records.
 * reportOaid depends on a DiagScope stored in threadContext for the current thread; when its tag
 * matches the session, each new OAID record is buffered in scope.current and the one it replaces
 * is written. reportPerf folds the PERF fields into the main record when both events fall on the
 * same shifted day within one second and no shared key disagrees; otherwise it writes the PERF
 * record on its own.
 */
package cj.mobile.lysdk.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 诊断工具：过滤内部诊断键，合并并写出 OAID/PERF 诊断记录。
 */
public abstract class DiagUtil {

    /**
     * 当前线程的诊断作用域。
     */
    public static final ThreadLocal<DiagScope> threadContext = new ThreadLocal<>();

    /**
     * 对外输出前需要剔除的内部诊断键。
     */
    public static final String[] diagKeys = {
        "pkgDiagVer","pkgNoState","pkgNoCount","pkgNoSource","pkgNoCollectStatus","pkgNoReason","snapshotAgeMs","hostQueryAllDeclared","hostQueryAllGranted","hostAppListGate","hostTargetSdk","deviceApiLevel",
        "pkgTimingVer","pkgPrepStateAtRead","pkgSnapshotOrigin","pkgPrepElapsedMsAtRead","pkgCollectDurationMs","pkgReqReadCostMs",
        "settingSchemaVersion","settingSnapshotId","settingAtMs","settingRevision","settingPhase","settingChangeSource","settingObserveStatus","settingControllerObservationSource",
        "hostShakeAllowed","hostShakeSource","personalizedAllowed","personalizedRestrictionSource","personalizedSent",
        "appListGateObserved","appListGateObservedAtMs","oaidSelfCollectAllowed","androidIdSelfCollectAllowed","hostOaidProvided","hostAndroidIdProvided",
        "diagRemoteConfigured","diagSampleRate","diagUploadPermitted",
        "serverShakeState","serverShakeGrade","shakeRegisterOk","shakeDecisionReason",
        "loadId"
    };

    /**
     * {@code LOAD} 与 {@code CONFIG} 不上报；{@code REPORT} 仅在 reportStage 为 SOURCE_KEY_COLLISION 时上报；其余均上报。
     */
    public static boolean shouldReport(String op, Map<String, String> params) {
        if ("LOAD".equals(op) || "CONFIG".equals(op)) return false;
        if ("REPORT".equals(op)) {
            return params != null && "SOURCE_KEY_COLLISION".equals(params.get("reportStage"));
        }
        return true;
    }

    public static LinkedHashMap<String, String> stripInternalKeys(Map<String, String> params) {
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        // Works on a copy, so the caller's map is not changed; null input yields an empty map.
        if (params != null) out.putAll(params);
        for (String k : diagKeys) out.remove(k);
        // Also removes the PreviousObserved and PreviousObservedAtMs variants of five gate keys,
        // e.g. appListGateObservedPreviousObserved, which diagKeys does not list.
        for (String name : new String[]{"appListGateObserved", "oaidSelfCollectAllowed", "androidIdSelfCollectAllowed", "hostOaidProvided", "hostAndroidIdProvided"}) {
            out.remove(name + "PreviousObserved");
            out.remove(name + "PreviousObservedAtMs");
        }
        return out;
    }

    /**
     * 按 UTC+8 判断两个时间戳是否同一天，且相差不超过 1 秒。
     */
    public static boolean isSameDayAndClose(long ts1, long ts2) {
        // Rejects negative stamps and any stamp within 28,800,000 ms (eight hours) of
        // Long.MAX_VALUE, so adding the offset below cannot overflow.
        if (ts1 < 0 || ts2 < 0 || ts1 > Long.MAX_VALUE - 28_800_000L || ts2 > Long.MAX_VALUE - 28_800_000L) {
            return false;
        }
        // Example: 57,599,800 and 57,600,300 are only 500 ms apart, but after the eight-hour shift
        // they fall on either side of day boundary 86,400,000, so the result is false.
        return (ts1 + 28_800_000L) / 86_400_000L == (ts2 + 28_800_000L) / 86_400_000L && Math.max(ts1, ts2) - Math.min(ts1, ts2) <= 1000L;
    }

    /**
     * 当前线程作用域匹配时暂存本条 OAID 记录并写出上一条，否则直接写日志。
     */
    public static void reportOaid(String sessionId, LinkedHashMap<String, String> params) {
        DiagScope scope = DiagUtil.threadContext.get();
        // With no scope, or with a scope that belongs to another session, the record is logged at
        // once with code 2 and nothing is buffered.
        if (scope == null || !Objects.equals(scope.tag, sessionId)) {
            SdkLogger.log(null, sessionId, 2, params, System.currentTimeMillis());
            return;
        }
        try {
            OaidDiagResult newResult = new OaidDiagResult(scope.context, sessionId, "OAID", params, System.currentTimeMillis());
            // The previously buffered record is written with its own header, tag, code, parameters
            // and time, not with the new record's values.
            if (scope.current != null) {
                SdkLogger.log(scope.current.header, scope.current.record.tag, scope.current.record.code, scope.current.record.params, scope.current.record.timeMs); // 旧记录照常写出
            }
            scope.current = newResult; // 只保留最新 OAID 结论
        } catch (Throwable ignored) {
            // If building the result fails, the record is logged at once with code 2 and any
            // buffered record stays in place.
            SdkLogger.log(null, sessionId, 2, params, System.currentTimeMillis());
        }
    }

    /**
     * 条件满足且字段不冲突时把 PERF 字段并入主记录一起写出；否则 PERF 记录单独写出。
     */
    public static void reportPerf(DiagHeader logContext, String sessionId, LinkedHashMap<String, Object> baseParams, long baseEventTimeMs, LinkedHashMap<String, Object> perfParams, long perfEventTimeMs) {
        OaidDiagResult perfResult = null;
        boolean injected = false;
        LinkedHashMap<String, Object> params = baseParams;
        try {
            perfResult = new OaidDiagResult(logContext, sessionId, "PERF", perfParams, perfEventTimeMs);
            // A merge is tried only when the PERF result has a non-empty diagId, the two times
            // pass isSameDayAndClose, and logging is enabled for this header.
            if (!perfResult.diagId.isEmpty() && isSameDayAndClose(baseEventTimeMs, perfEventTimeMs) && SdkLogger.isEnabled(logContext)) {
                LinkedHashMap<String, Object> merged = new LinkedHashMap<>(baseParams);
                boolean conflict = false;
                // Equal values under a shared key are allowed; the first differing value abandons
                // the whole merge, and params stays baseParams.
                for (Map.Entry<String, ?> field : perfResult.record.params.entrySet()) {
                    if (merged.containsKey(field.getKey()) && !Objects.equals(merged.get(field.getKey()), field.getValue())) {
                        conflict = true; // 同名字段取值不同则不合并
                        break;
                    }
                    merged.put(field.getKey(), field.getValue());
                }
                if (!conflict) {
                    merged.put("perfDiagId", perfResult.diagId);
                    merged.put("perfDiagAtMs", perfEventTimeMs);
                    params = merged;
                    injected = true;
                }
            }
        } catch (Throwable ignored) {}
        // The main record is always written, with code 4 at the base time, whether or not it was
        // merged; the return value tells whether it was logged.
        boolean logged = SdkLogger.log(logContext, sessionId, 4, params, baseEventTimeMs);
        if (perfResult != null) {
            // The PERF record is written separately unless its fields went into a main record that
            // was actually logged, so a failed merge or failed log does not drop it.
            if (!injected || !logged) {
                SdkLogger.log(perfResult.header, perfResult.record.tag, perfResult.record.code, perfResult.record.params, perfResult.record.timeMs);
            }
        } else {
            // If constructing the PERF result itself threw, the raw PERF parameters are logged
            // with code 12 instead.
            SdkLogger.log(logContext, sessionId, 12, perfParams, perfEventTimeMs);
        }
    }
}
