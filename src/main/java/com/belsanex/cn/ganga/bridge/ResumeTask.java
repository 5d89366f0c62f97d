/*
 * Forwards an activity resume to the SdkProxy stub for that activity, logging its label before the
 * call. Any exception is logged under owner.tag instead of being rethrown.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.StringTable;

// sdk resume任务
public final class ResumeTask implements Runnable {
	private SdkProxy  owner;
	private final Activity activity;
	
	
	public ResumeTask(SdkProxy owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	
	@Override
	public final void run() {
		try {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_RESUME));
			owner.getActivityStub(activity).onResume(activity);
		} catch(Exception e) {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_RESUME) + " e = " + e.toString());
		}
	}

}
