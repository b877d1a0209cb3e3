/*
 * Lets callers use any of three method names to read an identifier from a binder and still reach
 * whichever one the implementer supplied.
 */
package cj.mobile.lysdk.core;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * 从服务 Binder 读取一个标识。实现者覆写三个名字中的一个，其余按 getOaid → getIdentifier → readOaid 转交。
 */
public interface DeviceIdInterface {
    default String getOaid(IBinder binder) throws RemoteException {
        return getIdentifier(binder);
    }

    default String getIdentifier(IBinder binder) throws RemoteException {
        return readOaid(binder);
    }

    default String readOaid(IBinder binder) throws RemoteException {
        // Reached only when none of the three methods is overridden, so callers must expect a
        // RemoteException here.
        throw new RemoteException("no identifier reader");
    }
}
