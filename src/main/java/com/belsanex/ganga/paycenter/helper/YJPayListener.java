/*
 * Callback given to YJPayCenter.pay; payFail receives a YJPayResultData code, such as PAY_CANCEL
 * on back press, plus a message.
 */
package com.belsanex.ganga.paycenter.helper;

public interface YJPayListener {
    public void payFail(int errorcode, String errorMsg);
    
    public void paySuccess(String BackInfo);
}
