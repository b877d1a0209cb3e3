package cj.mobile.lysdk.core;

import android.content.Context;

/**
 * Coolpad 的标识服务，经 IdServiceProxy 读取 OAID。
 */
public final class CoolpadIdProvider extends BoundIdProvider {
    public static final String packageName = Obfuscation.decode("");
    public static final String serviceAction = Obfuscation.decode("");

    public CoolpadIdProvider(Context context) {
        super(context, packageName, serviceAction);
    }

    @Override
    DeviceIdInterface reader() {
        return new IdServiceProxy();
    }
}
