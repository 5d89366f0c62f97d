package com.belsanex.ganga.yijie.paycenter;

import com.belsanex.ganga.pay.channel.webpay.APaymentJSAPI;

/**
 * The page reports the key of the order's payment: it is kept for
 * PayService.isValidKey.
 */
public final class NotifyTask implements Runnable {
    private final String key;

    public NotifyTask(APaymentJSAPI api, String key) {
        this.key = key;
    }

    @Override
    public void run() {
        PayService.orderKey = key;
    }
}
