package cj.mobile.lysdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * One-shot listener: on the next resume of any activity it unregisters callbacks[0]. It then
 * resumes install for requestId if the app may now request package installs. callbacks[0] must
 * hold the registered instance for this to fire only once.
 */
public final class InstallResumeCallbacks implements Application.ActivityLifecycleCallbacks {
    public final DeeplinkDownloader installManager;
    public final Application application;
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
            // Unregistering first means later resumes do nothing, whether or not permission was
            // granted.
            application.unregisterActivityLifecycleCallbacks(callbacks[0]);
        } catch (Throwable ignored) {
        }
        boolean allowed = false;
        try {
            // Any failure here, including on platforms without this call, leaves allowed false, so
            // no install resumes.
            allowed = application.getPackageManager().canRequestPackageInstalls();
        } catch (Throwable ignored) {
        }
        if (allowed) {
            SdkLogger.log("-", "DL", "\u5df2\u6388\u6743\u201c\u5b89\u88c5\u672a\u77e5\u6765\u6e90\u5e94\u7528\u201d\uff0c\u81ea\u52a8\u7eed\u88c5\uff08\u590d\u7528\u5df2\u4e0b\u6587\u4ef6\uff0c\u4e0d\u91cd\u4e0b\uff09");
            installManager.resumeInstall(requestId);
        } else {
            SdkLogger.log("-", "DL", "\u56de\u5230\u524d\u53f0\u4ecd\u672a\u6388\u6743\uff0c\u672c\u6b21\u4e0d\u88c5\uff08\u7528\u6237\u53ef\u518d\u6b21\u70b9\u51fb\u91cd\u8bd5\uff09");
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
