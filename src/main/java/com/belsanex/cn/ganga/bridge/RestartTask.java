/*
 * Forwards an activity restart to the SdkProxy stub. With no try block here, any exception
 * propagates out of run to whatever executes the task.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;

// activity 重启任务
public final class RestartTask implements Runnable {
	private SdkProxy  owner;
	private final Activity activity;
	
	
	public RestartTask(SdkProxy owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	
	@Override
	public final void run() {
		owner.getActivityStub(activity).onRestart(activity);
	}

}
