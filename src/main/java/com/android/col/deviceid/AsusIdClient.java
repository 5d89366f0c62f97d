/*
 * Reads device identifiers from the ASUS supplementary identifier service. It binds to the
 * service, waits for the binder and queries it through BinderIdReader. The ServiceConnection
 * passes the binder to fetchAsusId through a one-slot blocking queue. fetchAsusId must therefore
 * run on a thread other than the one that delivers onServiceConnected, or take() never returns.
 * The result, or null, goes to the callback, which is cast to IdsResultHandler.
 */
package com.android.col.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;

public class AsusIdClient {
    /**
     * With capacity one, the queue holds at most one pending binder between the connection
     * callback and take().
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            try {
                // offer keeps the binder already queued, for example on a reconnect that no one
                // has taken, rather than block this main-thread callback.
                AsusIdClient.this.binderQueue.offer(serviceBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    public Context context;

    /**
     * take() has no timeout, so the call waits until onServiceConnected queues a binder.
     */
    public void fetchAsusId(final IdSelector.IdsCallback callback) {
        try {
            // The returned info is not used. A missing package only logs the exception, and the
            // bind is still attempted.
            this.context.getPackageManager().getPackageInfo("com.asus.msa.SupplementaryDID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeviceIds ids = null;
        Intent intent = new Intent();
        intent.setAction("com.asus.msa.action.ACCESS_DID");
        intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        // The service is unbound only when the bind succeeded. When the bind fails, ids stays
        // null.
        if (this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder binder = this.binderQueue.take();
                BinderIdReader reader = new BinderIdReader(binder);
                // Slot 3 is read first as the oaid. The other slots are read only when it is
                // non-empty, in the argument order the Meizu path uses for udid, oaid, vaid and
                // aaid.
                String oaid = reader.readId(3);
                if (!TextUtils.isEmpty(oaid)) {
                    ids = new DeviceIds(reader.readId(2), oaid, reader.readId(4), reader.readId(5));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.context.unbindService(this.connection);
        }
        // The callback must be an IdsResultHandler, because any other implementation throws
        // ClassCastException at the cast.
        if (callback != null) {
            ((IdsResultHandler) callback).onIdsLoaded(ids);
        }
    }


    public AsusIdClient(Context context) {
        this.context = context;
    }
}
