/*
 * Runs a logout through the user manager of the SdkProxy adapter factory for the activity, passing
 * the extra object along as received.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.StringTable;

// sdk logout任务
public final class LogoutTask implements Runnable {
	private SdkProxy  owner;
	private final Activity activity;
	private final Object extra;
	
	
	public LogoutTask(SdkProxy owner, Activity activity, Object extra) {
		this.owner = owner;
		this.activity = activity;
		this.extra    = extra;
	}
	
	
	@Override
	public final void run() {
		// Throwable is caught rather than Exception, so Errors as well as Exceptions are logged
		// instead of leaving run.
		try {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.LOGOUT));
			owner.getAdapterFactory(activity).userManager().logout(activity, extra);
		} catch(Throwable e) {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.LOGOUT) + " e = " + e.toString());
		}
	}

}
