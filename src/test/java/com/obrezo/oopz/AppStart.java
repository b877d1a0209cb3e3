/*
 * Boots MainActivity under Robolectric, then replays a scripted session against its Flutter engine
 * one line at a time. For each line it points the engine's Dart-side handler for that channel at a
 * logger, converts the JSON arguments with plain, sends the call through the engine's binary
 * messenger into a fresh Reply, and drains the main looper before printing, so replies and
 * app-to-Dart calls posted there appear in order.
 */
package com.obrezo.oopz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its Android host here, and plays the Dart side: it sends the channel
 * calls of the file named by -Dcalls (a line each: channel, method, arguments as JSON) and prints each
 * reply and each call that the app sends back to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("started " + activity.getComponentName().flattenToShortString());
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // Paths.get throws NullPointerException when the calls property is not set.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // A limit of 3 keeps spaces inside the JSON arguments intact, e.g. `wakelock
            // applyKeepScreenOn {"enabled": true}` splits into the channel, the method and
            // `{"enabled": true}`; a blank line splits to one part and is skipped below.
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                continue;
            }
            // Set anew on every line, replacing the handler of an earlier line on the same
            // channel; answering success lets the app's own call complete.
            messenger.setDartHandler(parts[0], (call, result) -> {
                System.out.println("  app -> dart " + parts[0] + " " + call.method + " " + call.arguments);
                result.success(null);
            });
            Object args = parts.length > 2 ? plain(new JSONTokener(parts[2]).nextValue()) : null;
            Reply reply = new Reply();
            messenger.callFromDart(parts[0], new MethodCall(parts[1], args), reply);
            // Runs everything posted to the main looper, so a reply delivered there is recorded
            // before printing instead of showing "(no reply)".
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(parts[0] + " " + parts[1] + " " + args + " => " + reply);
        }
    }

    /** JSON as the Dart codec hands it over: maps, lists, strings, numbers, booleans and null. */
    private static Object plain(Object json) throws Exception {
        // Recurses through nested objects and arrays, e.g. {"a":[1,null]} becomes a HashMap whose
        // "a" maps to a list of 1 and null; numbers, strings and booleans pass through as
        // JSONTokener produced them.
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(plain(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
