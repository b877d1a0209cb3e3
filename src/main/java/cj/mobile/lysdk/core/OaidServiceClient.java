package cj.mobile.lysdk.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 用 Parcel 直接调用远端 Binder（事务号 1）读取字符串结果，避免宿主再引入 aidl 依赖。
 */
public final class OaidServiceClient implements DeviceIdInterface {

    @Override
    public final String getOaid(IBinder binder) throws RemoteException {
        return readString(binder, OaidInterfaceDescriptor.DESCRIPTOR);
    }

    /** Transaction 1 under the given interface descriptor, its reply read as one string. */
    static String readString(IBinder binder, String descriptor) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            binder.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote, before the string is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
