// Stand-in for Umeng analytics: no analytics service here; what the app reports is sent nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setSessionContinueMillis(long millis) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
