/*
 * Writes debug and error lines to the Android log, all under the single TAG.
 */
package com.sf.flat.support.utils;

import android.util.Log;

public class LogHelper {
    public static final String TAG = "XGame";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }
}
