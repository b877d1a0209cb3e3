/*
 * A Binder object that a remote service calls back with an OAID result. Transaction 2 carries a
 * status code and an optional Bundle. The id is passed on only when the status is 0 and the Bundle
 * holds the result key; otherwise an error is passed. Each such transaction produces one onResult
 * call.
 */
package cj.mobile.lysdk.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class ResultCallbackStub extends Binder implements IInterface {

    public final OaidResultListener callback;

    public ResultCallbackStub(OaidResultListener callback) {
        super();
        this.callback = callback;
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process.
        this.attachInterface(this, ServiceAvailabilityChecker.callbackDescriptor);
    }

    @Override
    public IBinder asBinder() { return this; }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (code == 2) {
            // 读取 ret 与可选的 Bundle，ret 为 0 时从 Bundle 取结果
            Throwable error = null;
            String id = null;
            try {
                data.enforceInterface(ServiceAvailabilityChecker.callbackDescriptor);
                int ret = data.readInt();
                // A nonzero int flag means a parcelled Bundle follows; zero means none does.
                Bundle bundle = data.readInt() != 0
                        ? Bundle.CREATOR.createFromParcel(data) : null;
                id = (ret == 0 && bundle != null)
                        ? bundle.getString(ServiceAvailabilityChecker.resultIdKey) : null;
                // For example, ret=3 produces an error mentioning ret=3, even if a Bundle was
                // sent.
                if (id == null) {
                    error = new RuntimeException("Honor(MagicOS) 回调 ret=" + ret);
                }
            } catch (Throwable t) { error = t; }
            if (reply != null) {
                try { reply.writeNoException(); } catch (Throwable ignored) {}
            }
            // Reached even when parsing threw, in which case id is null and the caught throwable
            // is the error.
            callback.onResult(id, error);
            return true;
        }
        if (code == INTERFACE_TRANSACTION) {
            if (reply != null) reply.writeString(ServiceAvailabilityChecker.callbackDescriptor);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
