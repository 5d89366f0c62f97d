/*
 * Forwards an activity result to the activity stub that SdkProxy returns for the activity. The
 * request code, result code and intent are held from construction until run. Any exception is
 * caught and logged under owner.tag instead of leaving run.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.StringTable;

// sdk activity result任务
public final class ActivityResultTask implements Runnable {
	private SdkProxy owner;
	private final Activity activity;
	private final int requestCode;
	private final int resultCode;
	private final Intent data;
	
	
	public ActivityResultTask(SdkProxy owner, Activity activity, int requestCode, int resultCode, Intent data) {
		this.owner = owner;
		this.activity = activity;
		this.requestCode = requestCode;
		this.resultCode  = resultCode;
		this.data        = data;
	}
	
	
	@Override
	public final void run() {
		try {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_ACTIVITY_RESULT));
			// The stub is looked up when the task runs, not when it is built.
			owner.getActivityStub(activity).onActivityResult(activity, requestCode, resultCode, data);
		} catch(Exception e) {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_ACTIVITY_RESULT) + " e = " + e.toString());
		}
	}

}
