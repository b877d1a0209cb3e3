/*
 * Reads a device identifier from a local MSA service over raw Binder transactions. It checks
 * support with transaction 1, throws when the reply reports 0, and then reads the identifier
 * string with transaction 3.
 */
package cj.mobile.lysdk.core;

/**
 * MSA 本地服务 AIDL 代理：isSupported（事务号 1，返回 int，0=false 抛异常）→ 取标识（事务号 3，返回 String）。
 */
public final class MsaIdProxy implements DeviceIdInterface {
    @Override public final String getIdentifier(android.os.IBinder binder) throws android.os.RemoteException {
        android.os.Parcel reply = android.os.Parcel.obtain();
        android.os.Parcel data = android.os.Parcel.obtain();
        boolean supported;
        try {
            data.writeInterfaceToken(OaidServiceConfig.descriptor);
            // readException rethrows a service-side error before the support flag is read.
            binder.transact(1, data, reply, 0);
            reply.readException();
            supported = reply.readInt() != 0;
        } finally { reply.recycle(); data.recycle(); }
        // An unsupported service stops here, so transaction 3 is never sent.
        if (!supported) throw new RuntimeException("MSA 本地服务 isSupported=false");
        reply = android.os.Parcel.obtain();
        data = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken(OaidServiceConfig.descriptor);
            binder.transact(3, data, reply, 0);
            reply.readException();
            // The identifier is whatever string the service wrote; the parcels are still recycled
            // after returning.
            return reply.readString();
        } finally { reply.recycle(); data.recycle(); }
    }
}
