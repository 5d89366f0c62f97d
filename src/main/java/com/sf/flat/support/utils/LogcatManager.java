/*
 * Runs a logcat child process that writes only this process's lines, with timestamps, to a new
 * file. The file goes in the app's external "log" folder, or in the internal files folder when
 * there is no external one.
 */
package com.sf.flat.support.utils;

import android.content.Context;
import android.os.Process;

import java.io.File;

/**
 * Keeps the app's log in a file (logcat of this process) while started; debug builds only.
 */
public class LogcatManager {
    private static final LogcatManager instance = new LogcatManager();
    private java.lang.Process logcat = null;

    public static LogcatManager getInstance() {
        return instance;
    }

    public synchronized void startLogcat() {
        // A second start while one runs is ignored, and stopLogcat clears the field so a later
        // start opens a new file; synchronized keeps start and stop from racing over it.
        if (logcat != null) return;
        Context c = XFramework.getApplicationContext();
        File dir = c.getExternalFilesDir("log");
        if (dir == null) dir = c.getFilesDir();
        dir.mkdirs();
        File file = new File(dir, "logcat-" + System.currentTimeMillis() + ".txt");
        try {
            logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time",
                    "--pid=" + Process.myPid(), "-f", file.getAbsolutePath()});
        } catch (Throwable e) {
            LogHelper.e("LogcatManager", "startLogcat " + e.getMessage());
        }
    }

    public synchronized void stopLogcat() {
        if (logcat != null) {
            logcat.destroy();
            logcat = null;
        }
    }
}
