package com.android.col.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

/**
 * Reads one id string per transaction from an id service's binder. Any failure gives null.
 */
public class BinderIdReader {
    public IBinder binder;
    public String descriptor;

    /**
     * The ASUS supplementary-id service.
     */
    public BinderIdReader(IBinder binder) {
        this(binder, "com.asus.msa.SupplementaryDID.IDidAidlInterface");
    }

    public BinderIdReader(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /**
     * Each non-empty argument is written after the interface token, in order.
     */
    public String readId(int code, String... args) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            for (String arg : args) {
                if (!TextUtils.isEmpty(arg)) {
                    data.writeString(arg);
                }
            }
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
