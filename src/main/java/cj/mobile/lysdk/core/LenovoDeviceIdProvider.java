/*
 * Binds to a vendor identifier service named by the package and action constants, and hands
 * reading over to a DeviceIdBinderProxy. The constants are produced by the shared decode helper
 * when the class loads.
 */
package cj.mobile.lysdk.core;

import android.content.Context;

/**
 * Lenovo/Motorola 的标识服务，经 DeviceIdBinderProxy 读取 OAID。
 */
public final class LenovoDeviceIdProvider extends BoundIdProvider {
    public static final String packageName = Obfuscation.decode("");
    public static final String serviceAction = Obfuscation.decode("");
    /** IDeviceidInterface 的接口描述符。 */
    public static final String descriptor = Obfuscation.decode("");

    public LenovoDeviceIdProvider(Context context) {
        super(context, packageName, serviceAction);
    }

    @Override
    DeviceIdInterface reader() {
        // Each call creates a new proxy, so no reader state carries over between reads.
        return new DeviceIdBinderProxy();
    }
}
