/*
 * Delivers a configuration change to the SdkProxy activity stub by reflection. The method is
 * looked up on the stub's runtime class by the name decoded from
 * StringTable.ON_CONFIGURATION_CHANGED, with (Activity, Configuration) parameters. A stub class
 * without such a public method makes getMethod throw, and the catch turns that into a log line.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.StringTable;

import java.lang.reflect.Method;

// sdk configuration changed
public final class ConfigurationChangedTask implements Runnable {
	private SdkProxy  owner;
	private final Activity activity;
	private final Configuration configuration;
	
	
	public ConfigurationChangedTask(SdkProxy owner, Activity activity, Configuration configuration) {
		this.owner = owner;
		this.activity = activity;
		this.configuration = configuration;
	}
	
	
	@Override
	public final void run() {
		try {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_CONFIGURATION_CHANGED));
			IActivityStub object = owner.getActivityStub(activity);
			// getMethod finds only public methods, inherited ones included, so the stub must
			// expose this method publicly.
			Method method = object.getClass().getMethod(IUtils.bytesToString(StringTable.ON_CONFIGURATION_CHANGED), Activity.class, Configuration.class);
			if(method != null) {
				method.invoke(object, activity, configuration);
			}
		} catch(Exception e) {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_CONFIGURATION_CHANGED) + " e = " + e.toString());
		}
	}

}
