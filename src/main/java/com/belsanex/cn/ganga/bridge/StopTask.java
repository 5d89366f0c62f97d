/*
 * Forwards an activity stop to the SdkProxy stub for that activity, logging its label first.
 * Exceptions from the stub are caught and logged with e.toString() under owner.tag, so they do not
 * leave run.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.StringTable;

// activity on stop
public final class StopTask implements Runnable {
	private SdkProxy  	owner;
	private final Activity  activity;
	
	
	public StopTask(SdkProxy owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	
	@Override
	public final void run() {
		try {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_STOP));
			owner.getActivityStub(activity).onStop(activity);
		} catch(Exception e) {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_STOP) + " e = " + e.toString());
		}
	}

}
