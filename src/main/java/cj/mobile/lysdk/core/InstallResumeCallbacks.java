/*
 * One-shot activity-lifecycle listener for resuming an install once the user may have granted
 * permission to install packages. On an activity resume it unregisters callbacks[0] from the
 * application and then checks canRequestPackageInstalls. If the permission is granted, it asks the
 * DeeplinkDownloader to resume the install for requestId; otherwise it only logs. All other
 * lifecycle events do nothing.
 */
package cj.mobile.lysdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class InstallResumeCallbacks implements Application.ActivityLifecycleCallbacks {
    public final DeeplinkDownloader installManager;
    public final Application application;
    /**
     * The callback to remove is read from index 0 when a resume happens, so the array can be
     * filled after this object is built.
     */
    public final Application.ActivityLifecycleCallbacks[] callbacks;
    public final long requestId;

    public InstallResumeCallbacks(DeeplinkDownloader installManager, Application application,
            Application.ActivityLifecycleCallbacks[] callbacks, long requestId) {
        this.installManager = installManager;
        this.application = application;
        this.callbacks = callbacks;
        this.requestId = requestId;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // Unregistering before the check means later resumes don't repeat it, provided
            // callbacks[0] is the registered listener.
            application.unregisterActivityLifecycleCallbacks(callbacks[0]);
        } catch (Throwable ignored) {
        }
        boolean allowed = false;
        try {
            // canRequestPackageInstalls exists only from API 26; on older devices the call throws
            // and allowed stays false.
            allowed = application.getPackageManager().canRequestPackageInstalls();
        } catch (Throwable ignored) {
        }
        if (allowed) {
            SdkLogger.log("-", "DL", "已授权“安装未知来源应用”，自动续装（复用已下文件，不重下）");
            installManager.resumeInstall(requestId);
        } else {
            SdkLogger.log("-", "DL", "回到前台仍未授权，本次不装（用户可再次点击重试）");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
