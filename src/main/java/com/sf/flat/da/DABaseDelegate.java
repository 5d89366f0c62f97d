package com.sf.flat.da;

import android.content.Context;
import android.view.ViewGroup;

import com.sf.flat.MainActivity;
import com.sf.flat.da.callback.IDaCallback;

/**
 * One ad source. daType: 2 banner, 3 interaction, 4 splash, 5/8 reward video, 6/9 full-screen
 * video (8 and 9 landscape), 10 express.
 */
public abstract class DABaseDelegate {
    /** A preloaded ad older than this is loaded again. */
    int preloadExpireSec = 30 * 60;
    /** A load still running after this many seconds fails. */
    int preloadTimeoutSec = 15;

    public void init(Context context, int width, int height) {
        DAConfig.screenWidth = width;
        DAConfig.screenHigh = height;
        DAConfig.mDensity = context.getResources().getDisplayMetrics().density;
    }

    public abstract boolean hasInited();

    public abstract void bindActivity(MainActivity activity, ViewGroup bannerContainer);

    public abstract void preload(int daType, String code, IDaCallback callback, String param);

    public abstract void play(int daType, String code, IDaCallback callback, String param, int pid);

    public abstract boolean isPreloaded(int daType, String code);

    public abstract void closePlay();

    public abstract void closeDraw();
}
