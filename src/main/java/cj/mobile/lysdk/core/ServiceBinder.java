/*
 * One-shot ServiceConnection: bind creates an instance, calls bindService with BIND_AUTO_CREATE,
 * and reports an error at once if binding is refused or throws. On the first onServiceConnected it
 * reads the token through the given DeviceIdInterface, unbinds, and then calls onSuccess or
 * onError. The bound flag stops later connections and failed binds from reporting a second time.
 */
package cj.mobile.lysdk.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 绑定服务读取一次标识字符串，读取后解绑并回调结果。
 */
public final class ServiceBinder implements ServiceConnection {
    public final Context context;
    public final OaidCallback callback;
    public final DeviceIdInterface tokenReader;
    public volatile boolean bound; // 只接受一次有效结果

    public ServiceBinder(Context c, OaidCallback cb, DeviceIdInterface r) {
        context = c.getApplicationContext();
        callback = cb; tokenReader = r;
    }

    public static void bind(Context context, Intent intent, OaidCallback callback, DeviceIdInterface tokenReader) {
        ServiceBinder binder = new ServiceBinder(context, callback, tokenReader);
        try {
            if (!binder.context.bindService(intent, binder, Context.BIND_AUTO_CREATE)) {
                // Setting bound first means a late onServiceConnected for this binder returns
                // without a second callback.
                binder.bound = true;
                try { callback.onError(new RuntimeException("bindService 失败 pkg=" + intent.getPackage())); } catch (Throwable ignored) {}
            }
        } catch (Throwable e) {
            binder.bound = true;
            try { callback.onError(e); } catch (Throwable ignored) {}
        }
    }

    /**
     * 只处理第一次连接：读取标识、解绑并回调成功或失败。
     */
    @Override public final void onServiceConnected(ComponentName name, IBinder binder) {
        String token = null; Throwable failure = null;
        // The check and the set happen under one lock so that two connection callbacks cannot both
        // proceed; volatile alone would not make check-then-set atomic.
        synchronized (this) { if (bound) return; bound = true; }
        try {
            token = tokenReader.getOaid(binder);
            if (token == null || token.isEmpty()) { token = null; failure = new RuntimeException(""); } // 空值按失败处理
        } catch (Throwable e) { failure = e; }
        // Unbinds before reporting, so the connection is released no matter what the callback
        // does; exceptions thrown by the callback are swallowed.
        try { context.unbindService(this); } catch (Throwable ignored) {}
        try { if (token != null) callback.onSuccess(token); else callback.onError(failure); } catch (Throwable ignored) {}
    }

    /**
     * 断连不做处理。
     */
    @Override public final void onServiceDisconnected(ComponentName name) {}
}
