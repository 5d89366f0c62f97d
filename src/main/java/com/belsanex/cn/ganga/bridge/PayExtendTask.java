/*
 * Runs an extended purchase through the pay-extend object that SdkProxy returns for the context,
 * passing the PayExtendInfo along as received.
 */
package com.belsanex.cn.ganga.bridge;

import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.base.PayExtendInfo;
import com.belsanex.cn.ganga.utils.StringTable;

// 扩展购买
public final class PayExtendTask implements Runnable {
	private SdkProxy	owner;
	private final Context	context;
	private final PayExtendInfo extendInfo;
	
	
	public PayExtendTask(SdkProxy owner, Context context, PayExtendInfo extendInfo) {
		this.owner	 		= owner;
		this.context 	    = context;
		this.extendInfo		= extendInfo;
	}
	
	
	@Override
	public final void run() {
		try {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.PAY_EXTEND));
			// The inner catch covers both getPayExtend and payExtend and logs a fixed label
			// without exception details. The outer catch is reached only if the first log line or
			// the inner handler itself throws.
			try {
				owner.getPayExtend(context).payExtend(context, extendInfo);
			} catch(Exception e) {
				Log.w(owner.tag, IUtils.bytesToString(StringTable.PAY_EXTEND_ERROR));
			}
		} catch(Exception e) {
			Log.w(owner.tag, IUtils.bytesToString(StringTable.PAY_EXTEND) + " e = " + e.toString());
		}
	}

}
