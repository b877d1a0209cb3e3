/*
 * Maps event type codes 1 to 23 to short names for logs and reports; LoadResultHandler, for
 * example, reports material filtering under 15, RISK.
 */
package cj.mobile.lysdk.core;

/** 事件 code -> 可读名。 */
public abstract class EventTypeNames {

    public static String nameOf(int type) {
        // Any other code reaches the default branch, where `throw null` raises a
        // NullPointerException, so callers must pass a known code.
        switch (type) {
            case 1: return "REQ"; case 2: return "OAID"; case 3: return "AUTH";
            case 4: return "FILL"; case 5: return "SHOW"; case 6: return "CLICK";
            case 7: return "WIN"; case 8: return "LOSS"; case 9: return "CONV";
            case 10: return "SHAKE"; case 11: return "VIEW"; case 12: return "PERF";
            case 13: return "TRACK"; case 14: return "LIMIT"; case 15: return "RISK";
            case 16: return "TAMPER"; case 17: return "DOWNLOAD"; case 18: return "ERR";
            case 19: return "CRASH"; case 20: return "REPORT"; case 21: return "LOAD";
            case 22: return "CONFIG"; case 23: return "MEDIA_CLICK_CALLBACK"; default: throw null;
        }
    }
}
