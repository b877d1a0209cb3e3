/*
 * Persists a list of CacheEntry records as one JSON array file. read rebuilds each entry field by
 * field. write serialises the list to a sibling .tmp file, syncs it to storage and renames it over
 * the target. read treats any bad element as corruption of the whole file.
 */
package cj.mobile.lysdk.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 监测队列文件：JSON 数组，先写临时文件再改名。
 */
public abstract class TrackFileStore {

    /** 读出队列；文件缺失或损坏时为空列表。 */
    public static ArrayList<CacheEntry> read(File file) {
        ArrayList<CacheEntry> entries = new ArrayList<>();
        try {
            if (!file.isFile()) return entries;
            // The whole file is read at once and decoded as UTF-8.
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // getString throws when key, scope, event or url is missing, which sends the whole
                // read to the catch; expireAt and attempts default to 0.
                CacheEntry entry = new CacheEntry(o.getString("key"), o.getString("scope"), o.getString("event"),
                        o.getString("url"), o.optLong("expireAt"), o.optInt("attempts"));
                entry.realtimePriority = o.optBoolean("realtime");
                JSONObject s = o.optJSONObject("settings");
                // Settings are restored only when CloudSettings.isValid accepts them; an absent
                // sampleRate reaches the check as -1, and the last constructor argument is always
                // 0 on restore.
                if (s != null && CloudSettings.isValid(s.optString("appId"), s.optString("endpoint"),
                        s.optString("generation"), s.optInt("sampleRate", -1))) {
                    entry.settings = new CloudSettings(s.getString("appId"), s.getString("endpoint"),
                            s.getString("generation"), s.optBoolean("enabled"), s.getInt("sampleRate"), 0L);
                }
                entries.add(entry);
            }
        } catch (Exception e) {
            // One bad element discards everything already parsed, so callers get either the full
            // queue or an empty one.
            entries.clear();
        }
        return entries;
    }

    public static void write(File file, ArrayList<CacheEntry> entries) throws Exception {
        JSONArray array = new JSONArray();
        for (CacheEntry e : entries) {
            // The url key holds e.params, and read puts it back into the same constructor
            // position.
            JSONObject o = new JSONObject().put("key", e.key).put("scope", e.scope).put("event", e.event)
                    .put("url", e.params).put("expireAt", e.expireAt).put("attempts", e.attempts)
                    .put("realtime", e.realtimePriority);
            if (e.settings != null) o.put("settings", e.settings.toJson());
            array.put(o);
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            // Syncing before the rename means the target is replaced only by a fully written
            // array.
            out.getFD().sync();
        }
        // renameTo signals failure by returning false, which is turned into an exception; the .tmp
        // file stays behind in that case.
        if (!tmp.renameTo(file)) throw new IOException("rename failed: " + file);
    }
}
