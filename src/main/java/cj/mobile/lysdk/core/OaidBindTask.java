/*
 * Asks an external OAID service for an identifier. It first sends a start request to one service
 * class and ignores any failure. It then binds to a second class and lets TimedOaidCallback record
 * the result. Both intents carry the caller's package name under the same extra, and the elapsed
 * time is measured from the moment run starts.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public final class OaidBindTask implements Runnable {
    public final Context context;

    public OaidBindTask(Context context) { this.context = context; }

    @Override
    public void run() {
        long startTime = SystemClock.elapsedRealtime();
        TimedOaidCallback callback = new TimedOaidCallback(startTime);
        String startAction = OaidServiceConfig.startAction;
        // Both the start and bind calls go through the application context, not the context that
        // was passed in.
        Context applicationContext = context.getApplicationContext();
        String packageName = applicationContext.getPackageName();
        // 先尝试拉起服务（失败忽略），再绑定服务取结果
        try {
            Intent intent = new Intent(OaidServiceConfig.startAction)
                    .setClassName(OaidServiceConfig.servicePackage, OaidServiceConfig.startServiceClass);
            intent.putExtra(OaidServiceConfig.packageNameExtra, packageName);
            applicationContext.startService(intent);
        } catch (Throwable ignored) {
        }
        Intent intent = new Intent(OaidServiceConfig.bindAction)
                .setClassName(OaidServiceConfig.servicePackage, OaidServiceConfig.bindServiceClass);
        intent.putExtra(OaidServiceConfig.packageNameExtra, packageName);
        ServiceBinder.bind(applicationContext, intent, callback, new MsaIdProxy());
    }
}
