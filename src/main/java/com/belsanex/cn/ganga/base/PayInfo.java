package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;

/**
 * A purchase: unit name and price, count, the game's callback URL and info, and its listener.
 */
public final class PayInfo {
    public final String unitName;
    public final int unitPrice;
    public final int defaultCount;
    public final String callbackUrl;
    public final String callbackInfo;
    public final SFOnlinePayResultListener payCallback;

    public PayInfo(String unitName, int unitPrice, int defaultCount, String callbackUrl, String callbackInfo,
            SFOnlinePayResultListener payCallback) {
        this.unitName = unitName;
        this.unitPrice = unitPrice;
        this.defaultCount = defaultCount;
        this.callbackUrl = callbackUrl;
        this.callbackInfo = callbackInfo;
        this.payCallback = payCallback;
    }
}
