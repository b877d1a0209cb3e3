/*
 * Binds the vendor's identifier service through BoundIdProvider using its package and action
 * names, and reads the OAID with a new IdServiceProxy each time reader is called.
 */
package cj.mobile.lysdk.core;

import android.content.Context;

/**
 * Samsung 的标识服务，经 IdServiceProxy 读取 OAID。
 */
public final class SamsungIdProvider extends BoundIdProvider {
    public static final String packageName = Obfuscation.decode("");
    public static final String serviceAction = Obfuscation.decode("");

    public SamsungIdProvider(Context context) {
        super(context, packageName, serviceAction);
    }

    @Override
    DeviceIdInterface reader() {
        return new IdServiceProxy();
    }
}
