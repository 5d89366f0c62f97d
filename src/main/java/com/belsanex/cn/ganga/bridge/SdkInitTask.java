/*
 * Initializes Utils with the application context, then the channel SDK through owner.init, then
 * the stub's onCreate, then owner.loadSdk, in that order. No exception handling wraps these steps.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;
import com.belsanex.cn.ganga.utils.StringTable;
import com.belsanex.cn.ganga.utils.Utils;

// sdk 初始化任务
public final class SdkInitTask implements Runnable {
	private SdkProxy  owner;
	private final Activity activity;
	private final SFOnlineInitListener listener;
	
	
	public SdkInitTask(SdkProxy owner, Activity activity, SFOnlineInitListener listener) {
		this.owner = owner;
		this.activity = activity;
		this.listener = listener;
	}
	
	
	@Override
	public final void run() {
		// init Utils
		Utils.init(activity.getApplicationContext());
		// init channel sdk
		boolean hasInitListener = owner.init(activity, listener);
		owner.getActivityStub(activity).onCreate(activity);
		owner.loadSdk(activity);
		// When owner.init returns false, this task answers the listener with "success" after all
		// steps. When it returns true, this task does not call the listener.
		if (!hasInitListener) {
			listener.onResponse("success", "");
		}
		Log.w(owner.tag, IUtils.bytesToString(StringTable.INIT_DONE));
	}

}
