package com.sf.flat.support.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

public class Utils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The app's user id, sent to the channel SDK before a login. */
    public static String userId = null;

    /** A share was started and its page callback is not answered yet (isSocialCB false). */
    public static boolean isSocial = false;
    public static boolean isSocialCB = false;
    private static String callback = null;

    public static String getCallback() {
        return callback;
    }

    public static void setCallback(String cb) {
        callback = cb;
    }

    /** The string resource of the app named name, or null when there is none. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static boolean isDebug() {
        Context c = XFramework.getApplicationContext();
        return c != null && (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
