/*
 * A BoundIdProvider subclass that passes its package and action constants to the base class and
 * supplies a DidServiceProxy to read the OAID from the bound service.
 */
package cj.mobile.lysdk.core;

import android.content.Context;

/**
 * Asus 的标识服务，经 DidServiceProxy 读取 OAID。
 */
public final class AsusIdProvider extends BoundIdProvider {
    public static final String packageName = Obfuscation.decode("");
    public static final String serviceAction = Obfuscation.decode("");

    public AsusIdProvider(Context context) {
        super(context, packageName, serviceAction);
    }

    @Override
    DeviceIdInterface reader() {
        return new DidServiceProxy();
    }
}
