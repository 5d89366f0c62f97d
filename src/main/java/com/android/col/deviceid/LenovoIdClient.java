package com.android.col.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads Lenovo and Motorola ids through the device's id service, as AsusIdClient does.
 */
public class LenovoIdClient {
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            try {
                LenovoIdClient.this.binderQueue.put(serviceBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    public Context context;

    public LenovoIdClient(Context context) {
        this.context = context;
    }

    /**
     * Blocks until the service connects, so it must not run on the main thread. The callback
     * receives null when the bind fails or no oaid comes back.
     */
    public void fetchIds(IdSelector.IdsCallback callback) {
        DeviceIds ids = null;
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        // Flag 1 is BIND_AUTO_CREATE.
        if (this.context.bindService(intent, this.connection, 1)) {
            try {
                BinderIdReader reader = new BinderIdReader(this.binderQueue.take(),
                        "com.zui.deviceidservice.IDeviceidInterface");
                // Code 1 gives the oaid and 2 the udid; 4 the vaid and 5 the aaid, for this app's
                // package name.
                String oaid = reader.readId(1);
                if (!TextUtils.isEmpty(oaid)) {
                    String packageName = this.context.getPackageName();
                    ids = new DeviceIds(reader.readId(2), oaid, reader.readId(4, packageName), reader.readId(5, packageName));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.context.unbindService(this.connection);
        }
        if (callback != null) {
            ((IdsResultHandler) callback).onIdsLoaded(ids);
        }
    }
}
