/*
 * Static logging front end: logcat output only while debug is on, prefixed with the thread name;
 * aliases that forward to log, info, report, canReport or params; a check for repeated lines; and
 * a bounded buffer of recent lines. Diagnostic reports print to logcat under debug and are then
 * handed to Logger.submit whatever debug is set to, so turning debug off silences logcat but not
 * uploads.
 */
package cj.mobile.lysdk.core;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SDK 日志：调试行在 debug 打开时写 logcat；诊断事件交给 {@link Logger} 的上报队列。
 */
public abstract class SdkLogger {
    public static final String TAG = "LYSDK";
    /**
     * Capacity of recent; append drops the oldest line once 200 are held.
     */
    private static final int RECENT_LINES = 200;

    /** 调试日志开关，由 config.debug 决定。 */
    public static volatile boolean debug;
    public static LogSink sink = new LogSink();

    private static final ArrayDeque<String> recent = new ArrayDeque<>();
    /**
     * Previous "tag|msg" line used by isSuppressed; it is only touched under the class lock.
     */
    private static String lastLine;

    public static void log(String msg) {
        if (debug) Log.d(TAG, format(msg));
    }

    public static void log(String reqId, String tag, String msg) {
        // Builds "[tag] reqId msg"; for example, ("r1","VIDEO","endPlay 100%") prints "[VIDEO] r1
        // endPlay 100%" after the thread prefix.
        log("[" + tag + "] " + reqId + " " + msg);
    }

    public static void info(String msg) {
        if (debug) Log.i(TAG, format(msg));
    }

    public static void note(String msg) {
        info(msg);
    }

    public static void logInfoInitFlag(String msg) {
        info(msg);
    }

    public static void warn(String msg) {
        if (debug) Log.w(TAG, format(msg));
    }

    public static void error(String msg) {
        if (debug) Log.e(TAG, format(msg));
    }

    public static void event(String reqId, String tag, String msg) {
        log(reqId, tag, msg);
    }

    public static void logEvent(String reqId, String tag, String msg) {
        log(reqId, tag, msg);
    }

    public static void report(String reqId, String tag, String msg) {
        log(reqId, tag, msg);
    }

    public static void trace(String url) {
        // Uses "-" as the request id, so each URL logs as "[TRACK] - url".
        log("-", "TRACK", url);
    }

    public static String format(String msg) {
        return "[" + Thread.currentThread().getName() + "] " + msg;
    }

    public static String timestamp() {
        // Builds a new SimpleDateFormat on each call rather than sharing one across threads; the
        // output looks like "09:05:03.042".
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new Date());
    }

    /** 与上一行完全相同的日志被抑制。 */
    public static synchronized boolean isSuppressed(String tag, String msg) {
        // Because parts are joined with "|", tag "a|b" with msg "c" counts the same as tag "a"
        // with msg "b|c".
        String line = tag + "|" + msg;
        boolean same = line.equals(lastLine);
        // lastLine is updated even on a repeat, so only back-to-back duplicates are caught; for
        // example, A, A, B, A gives false, true, false, false.
        lastLine = line;
        return same;
    }

    /** 记入最近日志环形缓冲。 */
    public static synchronized void append(String line) {
        // The oldest line goes first, so at most RECENT_LINES entries are kept.
        if (recent.size() == RECENT_LINES) recent.removeFirst();
        recent.addLast(line);
    }

    /** 诊断事件：header 可为 null（用当前配置）；进入上报队列时返回 true。 */
    public static boolean report(DiagHeader header, String sessionId, int code, Map params, long timeMs) {
        // Printed before submitting, so the debug line appears even when Logger rejects the event.
        if (debug) Log.d(TAG, EventTypeNames.nameOf(code) + " " + sessionId + " " + params);
        // The return value is whatever Logger.submit answers, independent of debug.
        return Logger.submit(header, sessionId, code, params, timeMs);
    }

    public static boolean log(DiagHeader header, String sessionId, int code, Map params, long timeMs) {
        return report(header, sessionId, code, params, timeMs);
    }

    public static boolean event(DiagHeader header, String sessionId, int code, Map params, long timeMs) {
        return report(header, sessionId, code, params, timeMs);
    }

    public static boolean record(DiagHeader header, String sessionId, int code, Map params, long timeMs) {
        return report(header, sessionId, code, params, timeMs);
    }

    public static boolean reportDiag(DiagHeader header, String sessionId, int code, Map params, long timeMs) {
        return report(header, sessionId, code, params, timeMs);
    }

    /** 诊断上报是否对该上下文开放。 */
    public static boolean canReport(DiagHeader header) {
        return Logger.isUploading(header);
    }

    public static boolean isEnabled(DiagHeader header) {
        return canReport(header);
    }

    /** 由键值交替的参数组成有序 map。 */
    public static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Pairs are read only while a value follows, so an odd trailing key is dropped; for
        // example, ("a",1,"b") gives {a=1}, and a repeated key keeps its first position with the
        // last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Keys pass through String.valueOf, so a null key becomes "null".
            map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Overloads the String format above by parameter type; a call with an Object array lands here.
     */
    public static Map<String, Object> format(Object[] keyValues) {
        return params(keyValues);
    }

    public static Map<String, Object> mapOf(Object... keyValues) {
        return params(keyValues);
    }

    public static Map<String, Object> fields(Object... keyValues) {
        return params(keyValues);
    }

    public static Map<String, Object> buildFields(Object... keyValues) {
        return params(keyValues);
    }

    /** 同 params，值转成字符串。 */
    public static LinkedHashMap<String, String> pairs(Object[] keyValues) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Values become strings after params has paired them, so null values turn into "null" and
        // an odd trailing key is still dropped.
        for (Map.Entry<String, Object> e : params(keyValues).entrySet()) {
            map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return map;
    }
}
