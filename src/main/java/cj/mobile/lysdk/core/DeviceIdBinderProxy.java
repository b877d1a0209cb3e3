/*
 * Reads an OAID over a raw Binder using two transactions on the same interface token: a support
 * probe, then the value fetch.
 */
package cj.mobile.lysdk.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** IDeviceidInterface 代理。transaction code 3=isSupport, 1=oaid。 */
public final class DeviceIdBinderProxy implements DeviceIdInterface {
    private static final int CODE_GET_OAID = 1;     // 返 oaid 的 transaction code
    private static final int CODE_IS_SUPPORT = 3;   // 探 isSupport
    @Override
    public final String readOaid(IBinder remote) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String descriptor;
        try {
            // Both transactions share this descriptor, so it is read once, inside the first try
            // block.
            descriptor = LenovoDeviceIdProvider.descriptor;
            _data.writeInterfaceToken(descriptor);
            // The probe's reply holds an int, and any non-zero value means the service is
            // supported.
            remote.transact(CODE_IS_SUPPORT, _data, _reply, 0);
            _reply.readException();
            boolean sup = (0 != _reply.readInt());
            // Thrown inside the try block, so finally recycles both parcels before the exception
            // propagates.
            if (!sup) throw new RuntimeException("IDeviceidInterface isSupport=false");
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        // Recycled parcels must not be reused, so fresh ones are obtained for the second call.
        _data = Parcel.obtain();
        _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(descriptor);
            remote.transact(CODE_GET_OAID, _data, _reply, 0);
            // Rethrows any exception the remote side wrote before the string payload is read.
            _reply.readException();
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
