/*
 * Hands the binder of a bound service from the connection callback to a thread waiting for it,
 * through a queue holding at most one binder. The queue is the only state shared between the
 * callback's thread and the reading side.
 */
package com.android.col.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds the connection to Samsung's id service. DeviceIdLoader binds it and reads the ids.
 */
public class SamsungIdClient {
    /**
     * Capacity one: a second connection while the first binder is still queued is dropped.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            try {
                // offer never blocks the thread delivering the callback, unlike put.
                SamsungIdClient.this.binderQueue.offer(serviceBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A disconnect leaves any queued binder in place.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    public Context context;

    public SamsungIdClient(Context context) {
        this.context = context;
    }
}
