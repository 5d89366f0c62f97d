package com.android.col.deviceid;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Entry of the device-id SDK. init loads the device ids once, off the main thread because the
 * vendor services block until they connect.
 */
public class PPC {
    public static volatile Context context;
    public static Thread loader;

    /**
     * Only the first call counts. The app id is not used by this SDK's files.
     */
    public static synchronized void init(Context context, String appId) {
        if (PPC.context != null) {
            return;
        }
        PPC.context = context.getApplicationContext();
        final Context appContext = PPC.context;
        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceIdLoader.loadIds(appContext, new DeviceIdLoader.OaidCallback() {
                    @Override
                    public void onResult(String oaid) {
                        Log.i("PPC", "oaid===> " + oaid);
                    }
                });
            }
        }, "PPC");
        loader.start();
    }

    /**
     * Called on every touch, also before init. Nothing in this SDK uses the touches, so none is
     * kept.
     */
    public static void dt(MotionEvent event) {
    }
}
