/*
 * Performs the creation sequence for an activity in a fixed order: it initialises Utils with the
 * application context, forwards onCreate to the activity stub, registers SdkProxy as the user
 * listener and then lets SdkProxy.loadSdk make its reflective SDK call. Nothing here catches
 * exceptions.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.StringTable;
import com.belsanex.cn.ganga.utils.Utils;

/**
 * 创建
 */
public final class CreateTask implements Runnable {

    private final Activity activity;
    private SdkProxy owner;

    public CreateTask(SdkProxy owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void run() {
    	Utils.init(activity.getApplicationContext());
        owner.getActivityStub(this.activity).onCreate(activity);
        owner.getAdapterFactory(this.activity).userManager().setUserListener(this.activity, owner);
        owner.loadSdk(activity);
        Log.w(owner.tag,IUtils.bytesToString(StringTable.CREATE_TAG));
    }

}
