/*
 * Binds a vendor identifier service through BoundIdProvider using this package and action, and
 * reads the identifier with an OaidServiceClient.
 */
package cj.mobile.lysdk.core;

import android.content.Context;

/**
 * EMUI 的标识服务，经 OaidServiceClient 读取 OAID。
 */
public final class EmuiIdProvider extends BoundIdProvider {
    public static final String packageName = Obfuscation.decode("");
    public static final String serviceAction = Obfuscation.decode("");

    public EmuiIdProvider(Context context) {
        super(context, packageName, serviceAction);
    }

    @Override
    DeviceIdInterface reader() {
        return new OaidServiceClient();
    }
}
