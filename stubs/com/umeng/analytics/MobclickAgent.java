// Stand-in for Umeng analytics: no analytics service here; it keeps the session state that the
// app reports and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    static long sessionContinueMillis = 30000;
    static boolean resumed = false;

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }
}
