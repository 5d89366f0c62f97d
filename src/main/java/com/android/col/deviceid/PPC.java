package com.android.col.deviceid;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Entry of the device-id SDK. init keeps the app id and loads the device ids once, off the main
 * thread because the vendor services block until they connect. dt keeps the app's touches.
 */
public class PPC {
    public static volatile Context context;
    public static volatile String appId;
    public static Thread loader;
    /**
     * Touch-downs seen since init, and the screen position and uptime of the last one.
     */
    public static int touchCount;
    public static float touchX;
    public static float touchY;
    public static long touchTime;

    /**
     * Only the first call counts.
     */
    public static synchronized void init(Context context, String appId) {
        if (PPC.context != null) {
            return;
        }
        PPC.appId = appId;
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
     * Called on every touch, also before init; touches before init are not kept.
     */
    public static void dt(MotionEvent event) {
        if (context == null || event == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        touchCount++;
        touchX = event.getRawX();
        touchY = event.getRawY();
        touchTime = event.getEventTime();
    }
}
