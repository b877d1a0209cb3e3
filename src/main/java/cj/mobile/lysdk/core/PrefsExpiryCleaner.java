/*
 * Scans all entries of a SharedPreferences file and queues removals on a caller-supplied editor.
 * An entry is removed when its value is not a String, lacks two '|' separators, has an unparsable
 * timestamp between them, or is more than seven days old.
 */
package cj.mobile.lysdk.core;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * 清理 SharedPreferences 中过期或格式无效的条目（值格式为 "…|时间戳|…"，超过 7 天即过期）。
 */
public abstract class PrefsExpiryCleaner {
    /**
     * 清理过期/无效条目（直接操作传入的 editor，由调用方统一 apply）
     *
     * @param sp      目标 SharedPreferences
     * @param editor  调用方持有的 SharedPreferences.Editor
     */
    public static void pruneExpired(SharedPreferences sp, SharedPreferences.Editor editor) {
        long now = System.currentTimeMillis();
        // getAll gives a map that is iterated while removals go only to the editor, so nothing
        // changes until the caller applies it.
        Map<String, ?> all = sp.getAll();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            Object val = e.getValue();
            if (!(val instanceof String)) { editor.remove(e.getKey()); continue; }
            String raw = (String) val;
            int i1 = raw.indexOf('|');
            // When there is no '|' at all, i1 is -1 and this search finds none either, so the
            // entry falls to the invalid branch.
            int i2 = raw.indexOf('|', i1 + 1);
            if (i1 >= 0 && i2 >= 0) {
                try {
                    // The timestamp is the text between the first two separators, for example
                    // "x|1000|y" gives 1000 ms.
                    long stored = Long.parseLong(raw.substring(i1 + 1, i2));
                    // Seven days is 604800000 ms; an entry exactly that old is kept.
                    if (now - stored > 7L * 86400_000L) editor.remove(e.getKey());
                } catch (Throwable ex) { editor.remove(e.getKey()); }
            } else {
                /* 无两个 | 分隔符的条目视为无效，直接删除 */
                editor.remove(e.getKey());
            }
        }
    }
}
