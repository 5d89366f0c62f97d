package com.belsanex.ganga.yijie.paycenter;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The application's own name and icon, and its context kept by PayCenter.
 */
public final class AppInfo {
    public static Drawable getApkIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static CharSequence getApkName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    public static Context getContext() {
        return PayCenter.getInstance().context;
    }
}
