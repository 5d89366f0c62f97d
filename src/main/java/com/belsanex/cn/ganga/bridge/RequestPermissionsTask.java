/*
 * Delivers a permission request result to the SdkProxy activity stub by reflection. The public
 * method is looked up on the stub's runtime class by the name from
 * StringTable.ON_REQUEST_PERMISSIONS_RESULT, taking (Activity, int, String[], int[]). A stub
 * without it makes getMethod throw, and the catch prints the stack trace and logs the exception.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.StringTable;

import java.lang.reflect.Method;

// sdk request permission
public final class RequestPermissionsTask implements Runnable {
	private SdkProxy  owner;
	private final Activity activity;
	private final int	  requestCode;
	private final String[] permissions;
	private final int[]   grantResults;
	
	
	public RequestPermissionsTask(SdkProxy owner, Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		this.owner = owner;
		this.activity = activity;
		this.requestCode  = requestCode;
		this.permissions  = permissions;
		this.grantResults = grantResults;
	}
	
	
	@Override
	public final void run() {
		try {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_REQUEST_PERMISSIONS_RESULT));
			IActivityStub object = owner.getActivityStub(activity);
			Method method = object.getClass().getMethod(IUtils.bytesToString(StringTable.ON_REQUEST_PERMISSIONS_RESULT), Activity.class, int.class, String[].class, int[].class);
			if(method != null) {
				// requestCode is boxed for invoke, which unboxes it back into the int parameter.
				method.invoke(object, activity, requestCode, permissions, grantResults);
			}
		} catch(Exception e) {
			e.printStackTrace();
			Log.w(owner.tag, IUtils.bytesToString(StringTable.ON_REQUEST_PERMISSIONS_RESULT) + " e = " + e.toString());
		}
	}

}
