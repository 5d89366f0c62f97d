/*
 * Runs a charge request as a Runnable: it logs the charge tag, asks the owning SdkProxy for its
 * adapter factory and hands the context and PayInfo to that factory's charger. Any exception is
 * caught and only logged, so no failure callback reaches the caller from here.
 */
package com.belsanex.cn.ganga.bridge;

import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.utils.StringTable;

/**
 * 充值任务
 */
public final class ChargeTask implements Runnable {
    private final Context context;
    private final PayInfo info;
	private SdkProxy owner;

    public ChargeTask(SdkProxy owner, Context context, PayInfo payInfo) {
    	this.owner = owner;
    	this.context = context;
        this.info = payInfo;
    }

    public final void run() {
        Log.w(owner.tag, IUtils.bytesToString(StringTable.CHARGE_TAG));
        try {
            owner.getAdapterFactory(this.context).charger().charge(this.context, this.info);
            return;
        } catch (Exception e) {
            Log.w(owner.tag, IUtils.bytesToString(StringTable.CHARGE_TAG) + " e = " + e.toString());
        }
    }
}
