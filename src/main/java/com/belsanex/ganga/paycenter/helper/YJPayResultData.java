/*
 * Result codes for YJPayListener and PayService: 0 is success and 1 to 3 are timeout, cancel and
 * failure, numbered differently from the page statuses APaymentJSAPI.finish maps onto them.
 */
package com.belsanex.ganga.paycenter.helper;

public class YJPayResultData {


    /**
     * 支付超时
     */
    public static final int PAY_TIMEOUT = 1;

    /**
     * 用户取消支付
     */
    public static final int PAY_CANCEL = 2;
    
    /**
     * 支付失败
     */
    public static final int PAY_FAIL = 3;
    
	/**
	 * 请求成功
	 */
	public static final int REQUST_SUCCESS = 0;
}
