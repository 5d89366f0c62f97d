/*
 * Performs the login once DelayTask's delay has passed. It reaches SdkProxy through the parent
 * DelayTask, registers SdkProxy as the user listener again, then calls login with the caller's
 * data. Unlike DelayTask, this class catches no exceptions.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.StringTable;

final class LoginTask implements Runnable {
    private DelayTask parent;
    private final Activity activity;
    private final Object data;

    LoginTask(DelayTask delayTask, Activity activity, Object obj) {
        this.parent = delayTask;
        this.activity = activity;
        this.data = obj;
    }
    public final void run() {
        Log.w(parent.owner.tag, IUtils.bytesToString(StringTable.LOGIN_TAG));
        parent.owner.getAdapterFactory(this.activity).userManager().setUserListener(this.activity, parent.owner);
        parent.owner.getAdapterFactory(this.activity).userManager().login(this.activity, this.data);
    }
}
