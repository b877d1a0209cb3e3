/*
 * Implements OaidSource with a service in one fixed package: isAvailable only checks that the
 * package is installed, and fetch passes an explicit Intent to ServiceBinder together with an
 * OaidServiceProxy that performs the read.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.content.Intent;

/**
 * 绑定目标包的服务读取标识；目标包未安装时不可用。
 */
public final class HostServiceClient implements OaidSource {
    /**
     * 服务 Action、包名与接口描述符（编码存放）。
     */
    public static final String serviceAction = Obfuscation.decode("");
    public static final String packageName = Obfuscation.decode("");
    public static final String interfaceDescriptor = Obfuscation.decode("");
    public final Context appContext;
    /**
     * Keeps the application context so that the client does not hold on to an Activity.
     */
    public HostServiceClient(Context context) { appContext = context.getApplicationContext(); }

    // 目标包已安装即视为可用
    @Override public final boolean isAvailable() {
        try {
            // getPackageInfo throws when the package is missing, so that case and any other
            // failure are reported as unavailable.
            return appContext.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * 以显式包名绑定服务并读取标识。
     */
    @Override public final void fetch(OaidProviderCall call) {
        // setPackage makes the Intent explicit, which bindService requires on current Android
        // versions.
        Intent intent = new Intent(serviceAction).setPackage(packageName);
        ServiceBinder.bind(appContext, intent, call, new OaidServiceProxy());
    }
}
