package com.android.col.deviceid;

import android.os.IBinder;
import android.os.Parcel;

/**
 * Reads one id string per transaction from an id service's binder, under the interface that the
 * service names for itself. Any failure gives null.
 */
public class BinderIdReader {
    public IBinder binder;

    public BinderIdReader(IBinder binder) {
        this.binder = binder;
    }

    public String readId(int code) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(binder.getInterfaceDescriptor());
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply.readString();
        } catch (Throwable t) {
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
