package cj.mobile.lysdk.core;

import android.content.Context;
import android.content.Intent;

/**
 * Coolpad：绑定厂商标识服务，经 IdServiceProxy 读取 OAID；服务未安装时不可用。
 */
public final class CoolpadIdProvider implements OaidProvider2 {
    public static final String packageName = Obfuscation.decode("");
    public static final String serviceAction = Obfuscation.decode("");
    public final Context context;

    public CoolpadIdProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isAvailable() {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return !context.getPackageManager().queryIntentServices(new Intent(serviceAction).setPackage(packageName), 0).isEmpty();
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void fetch(OaidProviderCall call) {
        ServiceBinder.bind(context, new Intent(serviceAction).setPackage(packageName), call, new IdServiceProxy());
    }
}
