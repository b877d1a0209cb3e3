/*
 * An OaidSource that reports whether the provider package is installed and resolves the required
 * service, and that starts a ServiceOaidQuery on fetch. The name constants are resolved once, when
 * the class loads.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** 检测 OAID 服务提供方是否可用，并通过其服务查询 OAID。 */
public final class ServiceAvailabilityChecker implements OaidSource {
    public static final String packageName = Obfuscation.decode("");
    public static final String serviceAction = Obfuscation.decode("");
    public static final String serviceDescriptor = Obfuscation.decode("");
    public static final String callbackDescriptor = Obfuscation.decode("");
    public static final String resultIdKey = Obfuscation.decode("");
    public final Context context;

    /**
     * Only the application context is kept, so the checker does not hold on to the caller's
     * context.
     */
    public ServiceAvailabilityChecker(Context context) { this.context = context.getApplicationContext(); }

    @Override public boolean isAvailable() {
        try {
            // 提供方包已安装且声明了该服务才算可用。
            PackageManager packageManager = context.getPackageManager();
            // getPackageInfo throws when the package is absent, and the catch turns that into
            // false.
            packageManager.getPackageInfo(packageName, 0);
            Intent intent = new Intent(serviceAction).setPackage(packageName);
            // Also false when the package exists but no service resolves for the action.
            return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
        } catch (Throwable t) {
            return false;
        }
    }

    @Override public void fetch(OaidProviderCall call) {
        // Each fetch starts a new query that delivers its result to call.
        new ServiceOaidQuery(context, call).start();
    }
}
