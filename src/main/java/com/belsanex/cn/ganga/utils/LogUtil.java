/*
 * Thin wrappers that send debug and error lines to Android's Log under the caller's tag.
 */
package com.belsanex.cn.ganga.utils;

import android.util.Log;

public final class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
