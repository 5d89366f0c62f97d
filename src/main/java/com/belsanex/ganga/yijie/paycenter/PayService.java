package com.belsanex.ganga.yijie.paycenter;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belsanex.ganga.pay.activity.YijiePayActivity;
import com.belsanex.ganga.pay.channel.webpay.APaymentJSAPI;
import com.belsanex.ganga.paycenter.helper.YJPayResultData;

/**
 * Web payment: opens the pay page for the order in a full screen dialog, the
 * page answering through APaymentJSAPI.
 */
public final class PayService {
    /**
     * The key the page reported for the order being paid (see NotifyTask).
     */
    static String orderKey;

    public FullScreenDialog dialog;

    final YijiePayActivity activity;

    WebView webView;

    String url;

    public PayService(YijiePayActivity activity) {
        this.activity = activity;
    }

    public void pay(int payType) {
        orderKey = null;
        url = Uri.parse(ResUtil.getString(activity, "sf_pay_url")).buildUpon()
                .appendQueryParameter("appkey", PayCenter.getInstance().appKey)
                .appendQueryParameter("type", String.valueOf(payType))
                .appendQueryParameter("order", PayManager.getOrderId())
                .appendQueryParameter("name", PayManager.getProductName())
                .appendQueryParameter("price", String.valueOf(PayManager.getPrice()))
                .appendQueryParameter("user", PayManager.getUserId())
                .appendQueryParameter("notify", PayManager.getCallbackURL())
                .build().toString();
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new APaymentJSAPI(this), "APaymentJSAPI");
        dialog = new FullScreenDialog(activity, true);
        dialog.setContentView(webView);
        dialog.show();
        webView.loadUrl(url);
    }

    /**
     * Whether the key the page returns is the one it reported for this order.
     */
    public static boolean isValidKey(String key) {
        return key.equals(orderKey);
    }

    public void notifyResult(int payCode) {
        if (payCode == YJPayResultData.REQUST_SUCCESS)
            activity.payListner.paySuccess(PayManager.getCallbackInfo());
        else
            activity.payListner.payFail(payCode, "pay fail");
        activity.finish();
    }
}
