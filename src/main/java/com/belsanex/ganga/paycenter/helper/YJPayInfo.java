/*
 * Mutable order description filled by the caller through setters and read by YJPayCenter.pay.
 * Every field starts non-null, so an unset string reaches PayManager as "" and an unset user id as
 * "1". Setters store whatever they are given, null included, replacing the default.
 */
package com.belsanex.ganga.paycenter.helper;

public class YJPayInfo {
    private String productName = ""; // 商品名称
    /**
     * Read and written through getMoney and setMoney; e.g. 600 means 6 yuan.
     */
    private long productPrice = 0; // 商品价格(分为单位)
    private String orderId = ""; // 商户订单号
    private String callbackURL = ""; // 商户回调地址
    private String callbackInfo = ""; // 商户透传信息
    private String userName = "";
    private String userId = "1";

    public YJPayInfo() {
    }

    public String getProductName() {
        return productName;
    }

    public long getMoney() {
        return productPrice;
    }

    public String getCallBackInfo() {
        return callbackInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setMoney(long money) {
        this.productPrice = money;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callbackInfo = callBackInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
