/*
 * Binds the provider's service, passes it a callback binder in one transaction, and reports the
 * first outcome to the OaidProviderCall. start() requests the binding and then starts a timeout
 * thread. onServiceConnected sends the callback stub. A failed bind or transaction reports through
 * onResult directly. The answered flag lets only the first onResult through, and that call also
 * unbinds.
 */
package cj.mobile.lysdk.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 回调式 OAID 查询：绑定服务后把 ResultCallbackStub 交给远端，3 秒内等其回调；先到的结果生效。
 */
public final class ServiceOaidQuery implements OaidResultListener, ServiceConnection {
    public final Context context;
    public final OaidProviderCall call;
    /**
     * Set by the first onResult call; every later result, such as a callback arriving after a
     * failure was already reported, is dropped.
     */
    private final AtomicBoolean answered = new AtomicBoolean();

    public ServiceOaidQuery(Context context, OaidProviderCall call) {
        // The application context is kept so the binding does not hold an Activity; unbindService
        // later goes through this same context.
        this.context = context.getApplicationContext();
        this.call = call;
    }

    public void start() {
        Intent intent = new Intent(ServiceAvailabilityChecker.serviceAction).setPackage(ServiceAvailabilityChecker.packageName);
        try {
            if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                // A false return means no binding was made, so the failure is reported at once and
                // no timeout thread is started.
                onResult(null, new RuntimeException("bindService failed"));
                return;
            }
        } catch (Throwable e) {
            onResult(null, e);
            return;
        }
        // The timeout thread starts only after a successful bind request, so the race with the
        // callback exists only when a connection can still follow.
        new Thread(new OaidTimeoutTask(this), "lysdk-oaid-timeout").start();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ServiceAvailabilityChecker.serviceDescriptor);
            data.writeStrongBinder(new ResultCallbackStub(this));
            // Transaction code 1 carries the interface token and then the callback binder; the
            // identifier comes back later through the stub, and the reply is only checked for a
            // remote exception.
            binder.transact(1, data, reply, 0);
            reply.readException();
        } catch (Throwable e) {
            onResult(null, e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onResult(String id, Throwable error) {
        // compareAndSet makes the first caller win even when two threads report at the same
        // moment.
        if (!answered.compareAndSet(false, true)) return;
        try {
            // Unbinding can throw when no binding is registered, for example after a refused bind,
            // so errors here are ignored.
            context.unbindService(this);
        } catch (Throwable ignored) {
        }
        if (id != null) call.onSuccess(id);
        else call.onError(error);
    }
}
