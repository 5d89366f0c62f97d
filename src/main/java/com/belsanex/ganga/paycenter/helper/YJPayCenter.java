/*
 * Static entry points a game calls: init passes the app key to the PayCenter singleton, and pay
 * stores the listener there, hands the order fields to PayManager and sets the user id. Only after
 * that does it start YijiePayActivity, whose onCreate reads the listener and the product name and
 * price.
 */
package com.belsanex.ganga.paycenter.helper;

import android.app.Activity;
import android.content.Intent;

import com.belsanex.ganga.pay.activity.YijiePayActivity;
import com.belsanex.ganga.yijie.paycenter.PayCenter;
import com.belsanex.ganga.yijie.paycenter.PayManager;

public class YJPayCenter {
	
	public static void init(Activity activity, String appKey) {
		PayCenter.getInstance().init(activity, appKey);
	}
	
    public static void pay(Activity activity, YJPayInfo payInfo, YJPayListener listener) {
        PayCenter.getInstance().listener = listener;
        PayManager.pay(0,
                payInfo.getProductName(), // 商品名称
                payInfo.getMoney(), // 商品价格(分为单位)
                payInfo.getOrderId(), // 商户订单号
                payInfo.getCallBackInfo(), // 商户透传信息
                payInfo.getCallbackURL());
        // YJPayInfo defaults the user id to "1" when the caller never sets one.
        PayManager.setUserId(payInfo.getUserId());

        // Started last so the listener and order are in place when the activity's onCreate reads
        // them.
        activity.startActivity(new Intent(activity, YijiePayActivity.class));
    }
}
