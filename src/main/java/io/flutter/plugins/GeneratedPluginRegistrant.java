/*
 * Adds three plugins to the engine in a fixed order. Each addition sits in its own try block, so a
 * failing plugin is logged and the others are still added.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plugins with the engine, as the file that a Flutter build generates.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new device.orientation.OrientationPlugin());
        } catch (Exception e) {
            // Each message names the plugin's key and class, so the log shows which registration
            // failed.
            Log.e(TAG, "Error registering plugin device_orientation, device.orientation.OrientationPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new lorratia.LorraTiaPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin tencent_oauth, lorratia.LorraTiaPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new dev.fluttercommunity.plus.wakelock.WakelockPlusPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin wakelock_plus, dev.fluttercommunity.plus.wakelock.WakelockPlusPlugin", e);
        }
    }
}
