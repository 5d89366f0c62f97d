/*
 * Reloads the pay page by loading the service's saved url into its WebView. It must run on the UI
 * thread, since WebView calls require it.
 */
package com.belsanex.ganga.yijie.paycenter;

import com.belsanex.ganga.pay.channel.webpay.APaymentJSAPI;

/**
 * The page asks to be loaded again.
 */
public final class RetryTask implements Runnable {
    private final APaymentJSAPI api;

    public RetryTask(APaymentJSAPI api) {
        this.api = api;
    }

    @Override
    public void run() {
        api.svc.webView.loadUrl(api.svc.url);
    }
}
