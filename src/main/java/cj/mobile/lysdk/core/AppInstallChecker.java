/*
 * An OaidSource backed by an installed app's service. isAvailable checks that the package is
 * installed. fetch binds the configured class and action through ServiceBinder and reads the OAID
 * string with OaidServiceClient, using the configured interface descriptor. The result is
 * delivered to the OaidProviderCall handed to ServiceBinder.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * 厂商标识应用：已安装时绑定其服务（包名、服务类、Action、接口描述符），事务号 1 读取 OAID。
 */
public final class AppInstallChecker implements OaidSource {
    public final Context context;
    public final String packageName;
    public final String serviceClass;
    public final String serviceAction;
    public final String descriptor;

    public AppInstallChecker(Context context, String packageName, String serviceClass, String serviceAction, String descriptor) {
        // Stores the application context rather than the one passed in, so an Activity passed as
        // the context is not held.
        this.context = context.getApplicationContext();
        this.packageName = packageName;
        this.serviceClass = serviceClass;
        this.serviceAction = serviceAction;
        this.descriptor = descriptor;
    }

    @Override
    public boolean isAvailable() {
        try {
            // Any failure, including a package that is not found, counts as unavailable.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void fetch(OaidProviderCall call) {
        Intent intent = new Intent(serviceAction).setClassName(packageName, serviceClass);
        ServiceBinder.bind(context, intent, call, new DeviceIdInterface() {
            @Override
            public String getOaid(IBinder binder) throws RemoteException {
                return OaidServiceClient.readString(binder, descriptor);
            }
        });
    }
}
