/*
 * Reads one string from the host's bound service using transaction 3 and HostServiceClient's
 * interface token.
 */
package cj.mobile.lysdk.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 通过 IBinder 事务码 3 读取宿主服务返回的标识字符串。
 */
public final class OaidServiceProxy implements DeviceIdInterface {
    @Override public final String getOaid(IBinder service) throws RemoteException {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(HostServiceClient.interfaceDescriptor);
            service.transact(3, data, reply, 0);
            // A remote exception is rethrown here, and ServiceBinder turns it into an error
            // callback.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
