/*
 * Forwards an activity pause to the SdkProxy stub for that activity.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.StringTable;

// activity pause任务
public final class PauseTask implements Runnable {
	private SdkProxy owner;
	private final Activity activity;
	
	
	public PauseTask(SdkProxy owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	
	@Override
	public final void run() {
		try {
			// The log line comes after the stub call, so it appears only when onPause returned
			// without throwing.
			owner.getActivityStub(activity).onPause(activity);
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_PAUSE));
		} catch(Exception e) {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_PAUSE) + " e=" + e.toString());
		}
	}

}
