/*
 * Forwards onDestroy to the activity stub. Then, unless SdkProxy marked its adapter factory as the
 * default one, it reflectively calls a static destroy method that takes a Context on a class whose
 * name comes from StringTable. Two nested try blocks separate the failures: the reflective step
 * logs under the destroy-method name, and the stub step logs under the destroy tag.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.StringTable;

import java.lang.reflect.Method;

/**
 * 销毁任务
 */
public final class DestroyTask implements Runnable {

    private final Activity activity;
    private SdkProxy owner;

    public DestroyTask(SdkProxy owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public final void run() {
        try {
            owner.getActivityStub(this.activity).onDestroy(this.activity);
            Log.w(owner.tag, IUtils.bytesToString(StringTable.DESTROY_TAG));
            try {
                // isDefault is set by SdkProxy.getAdapterFactory, and the getActivityStub call
                // above has already gone through it, so the flag reflects the configured factory
                // here.
                if (!owner.isDefault) {
                    Class sdkClass = this.activity.getClassLoader().loadClass(IUtils.bytesToString(StringTable.SDK_CLASS));
                    if (sdkClass != null) {
                        Method method = sdkClass.getMethod(IUtils.bytesToString(StringTable.SDK_DESTROY_METHOD), Context.class);
                        if (method != null) {
                            // The method is invoked with a null receiver, so it must be static.
                            // The activity is passed as its Context argument.
                            method.invoke(null, this.activity);
                            return;
                        }
                        Log.w(owner.tag, IUtils.bytesToString(StringTable.SDK_DESTROY_MISSING));
                        return;
                    }
                    Log.w(owner.tag, IUtils.bytesToString(StringTable.SDK_CLASS_MISSING));
                    System.exit(0);
                    return;
                }
            } catch (Exception ex) {
                Log.w(owner.tag, IUtils.bytesToString(StringTable.SDK_DESTROY_METHOD) + " e =" + ex.toString());
            }
        } catch (Exception e) {
            Log.w(owner.tag, IUtils.bytesToString(StringTable.DESTROY_TAG) + " e=" + e.toString());
        }
    }
}
