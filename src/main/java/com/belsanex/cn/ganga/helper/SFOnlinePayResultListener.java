package com.belsanex.cn.ganga.helper;

public interface SFOnlinePayResultListener {
    void onSuccess(String msg);

    void onFailed(String msg);

    /** The SDK's order number, told before success. */
    void onOderNo(String msg);
}
