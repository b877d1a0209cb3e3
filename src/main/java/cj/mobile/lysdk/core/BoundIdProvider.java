package cj.mobile.lysdk.core;

import android.content.Context;
import android.content.Intent;

/**
 * 厂商标识服务：绑定 (Action, 包名) 的服务，经 reader() 读 OAID；服务未安装时不可用。
 */
abstract class BoundIdProvider implements OaidSource {
    public final Context context;
    private final String packageName;
    private final String serviceAction;

    BoundIdProvider(Context context, String packageName, String serviceAction) {
        this.context = context.getApplicationContext();
        this.packageName = packageName;
        this.serviceAction = serviceAction;
    }

    abstract DeviceIdInterface reader();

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
        ServiceBinder.bind(context, new Intent(serviceAction).setPackage(packageName), call, reader());
    }
}
