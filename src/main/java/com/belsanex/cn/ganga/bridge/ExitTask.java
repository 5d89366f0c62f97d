/*
 * Asks the adapter factory's exiter to run the exit flow for the activity, passing the caller's
 * exit listener through unchanged. The exit tag is logged only after exit returns. An exception is
 * logged with its text, and this class does not notify the listener.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.utils.StringTable;

/**
 * 退出任务
 */
public final class ExitTask implements Runnable {
    private final Activity activity;
    private final SFOnlineExitListener listener;
    private SdkProxy owner;

    public ExitTask(SdkProxy owner, Activity activity, SFOnlineExitListener exitListener) {
        this.owner  = owner;
        this.activity = activity;
        this.listener = exitListener;
    }

    public final void run() {
        try {
            owner.getAdapterFactory(activity).exiter().exit(this.activity, this.listener);
            Log.w(owner.tag, IUtils.bytesToString(StringTable.EXIT_TAG));
        } catch (Exception e) {
            Log.w(owner.tag, IUtils.bytesToString(StringTable.EXIT_TAG) + " e=" + e.toString());

        }
    }
}
