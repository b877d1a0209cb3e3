/*
 * Reads one string from a bound binder by sending transaction 1 with IdServiceClient's interface
 * token.
 */
package cj.mobile.lysdk.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 通过 IBinder 事务码 1 读取设备标识字符串。
 */
public final class IdServiceProxy implements DeviceIdInterface {
    @Override public final String getOaid(IBinder service) throws RemoteException {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IdServiceClient.interfaceDescriptor);
            service.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
