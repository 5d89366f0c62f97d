/*
 * Hands a new intent to the SdkProxy activity stub. Unlike the other lifecycle tasks, the stub
 * receives only the intent, not the activity. Any exception is logged under owner.tag.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.StringTable;

// activity get new intent
public final class NewIntentTask implements Runnable {
	private SdkProxy owner;
	private final Activity activity;
	private final Intent intent;
	
	
	public NewIntentTask(SdkProxy owner, Activity activity, Intent intent) {
		this.owner = owner;
		this.activity = activity;
		this.intent   = intent;
	}
	
	
	@Override
	public final void run() {
		try {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_NEW_INTENT));
			owner.getActivityStub(activity).onNewIntent(intent);
		} catch(Exception e) {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_NEW_INTENT) + " e = " + e.toString());
		}
	}

}
