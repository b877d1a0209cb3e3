/*
 * Static checks over build properties, file presence and the app's files path, each returning a
 * boolean. No class keeps any state between calls.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 设备环境探测：模拟器、root、应用多开。
 */
public abstract class DeviceState {

    public static boolean isEmulator() {
        // String.valueOf turns a null build field into the text "null", so the string tests below
        // never throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || String.valueOf(Build.MODEL).contains("Android SDK built for");
    }

    public static boolean isRooted() {
        // Any one of these su paths existing counts as rooted, before the build tags are checked.
        for (String path : new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) return true;
        }
        return String.valueOf(Build.TAGS).contains("test-keys");
    }

    /** 多开环境下数据目录里包名出现不止一次（宿主目录内套着本应用目录）。 */
    public static boolean isMultiOpen(Context context) {
        String dir = context.getFilesDir().getPath();
        // A limit of -1 keeps trailing empty pieces, so each occurrence of the package adds one
        // piece. For /data/user/0/com.a/files with package com.a the split gives 2 pieces; only a
        // second occurrence makes it 3 and returns true. Pattern.quote makes the dots literal.
        return dir.split(java.util.regex.Pattern.quote(context.getPackageName()), -1).length > 2;
    }
}
