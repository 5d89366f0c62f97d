/*
 * Schedules a LoginTask to run 200 milliseconds later on the handler stored in SdkProxy, creating
 * that handler on first use.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.StringTable;

/**
 * Delay Task
 */
public final class DelayTask implements Runnable {

    private final Activity activity;
    private final Object data;
    final SdkProxy owner;

    public DelayTask(SdkProxy owner, Activity activity, Object obj) {
    	this.owner = owner;
        this.activity = activity;
        this.data = obj;
    }

    public final void run() {
        try {
            // new Handler() binds to the Looper of the current thread, so the first DelayTask to
            // run decides which thread later delayed logins use. A thread without a Looper makes
            // it throw, and that is only logged.
            if (owner.handler == null) {
            	owner.handler = new Handler();
            }
            owner.handler.postDelayed(new LoginTask(this, this.activity, this.data), 200);
            return;
        } catch (Throwable e) {
            Log.w(owner.tag, IUtils.bytesToString(StringTable.LOGIN_TAG) + " e = " + e.toString());
        }
    }
}
