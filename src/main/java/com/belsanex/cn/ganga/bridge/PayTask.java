/*
 * Runs a payment through the adapter factory's charger, using the PayInfo that SdkProxy.pay
 * builds. A successful call leaves result reporting to the charger.
 */
package com.belsanex.cn.ganga.bridge;

import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.utils.StringTable;

final class PayTask implements Runnable {

    private final Context context;
    private final PayInfo info;
	private SdkProxy owner;

    PayTask(SdkProxy owner, Context context, PayInfo payInfo) {
    	this.owner = owner;
        this.context = context;
        this.info = payInfo;
    }
    public final void run() {
        Log.w(owner.tag, IUtils.bytesToString(StringTable.PAY_TAG));
        try {
            owner.getAdapterFactory(this.context).charger().pay(this.context, this.info);
            return;
        } catch (Exception e) {
            Log.w(owner.tag, IUtils.bytesToString(StringTable.PAY_TAG) + " e = " + e.toString());
            // When the charger throws, the caller's pay callback receives the exception text, so
            // the failure is reported back instead of only logged.
            this.info.payCallback.onFailed(e.toString());
        }
    }
}
