/*
 * Checks whether a debugger is attached and compares a hash of the app's signing certificates with
 * the hash stored on the first run. Either finding sets the shared detected flag and logs a
 * diagnostic. On the first run the hash is only recorded, so that run can report a debugger but
 * never a re-signing.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Debug;

import cj.mobile.lysdk.internal.LYSDKTamperGuard;

/**
 * 防篡改检查（进程内一次）：调试器已连接，或应用签名与首次运行记下的不同（被重新签名）。
 * 命中时记一条 TAMPER 诊断。
 */
public final class TamperGuardTask implements Runnable {
    public final Context context;

    public TamperGuardTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        boolean debugger = Debug.isDebuggerConnected();
        boolean resigned = false;
        try {
            // The certificates are joined in array order before hashing, so any change in the set
            // or its order yields a different value.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            StringBuilder all = new StringBuilder();
            if (info.signatures != null) {
                for (Signature s : info.signatures) all.append(s.toCharsString());
            }
            String current = HashUtil.sign(all.toString());
            SharedPreferences prefs = context.getSharedPreferences("lysdk_tg", Context.MODE_PRIVATE);
            String first = prefs.getString("sig", null);
            // apply() writes in the background; the stored value is what later runs compare
            // against.
            if (first == null) prefs.edit().putString("sig", current).apply();
            else resigned = !first.equals(current);
        } catch (Throwable ignored) {
        }
        // A failed package lookup leaves resigned false, so in that case only the debugger check
        // can trigger.
        if (debugger || resigned) {
            LYSDKTamperGuard.detected = true;
            SdkLogger.report(null, "-", 16, SdkLogger.params("debugger", debugger, "resigned", resigned), System.currentTimeMillis());
        }
    }
}
