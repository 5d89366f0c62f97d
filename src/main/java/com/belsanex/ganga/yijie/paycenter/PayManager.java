/*
 * Static holder for the single order being paid. pay overwrites all five order fields at once,
 * while the user id is set separately and so stays across orders. The package-private getters are
 * read by PayService to build the pay page's query.
 */
package com.belsanex.ganga.yijie.paycenter;

/**
 * The order being paid.
 */
public final class PayManager {
    private static String productName;
    private static long price; // 分为单位
    private static String orderId;
    private static String callbackInfo;
    private static String callbackURL;
    private static String userId;

    /**
     * Nothing is validated. A second call replaces every order field, and payCode is not stored.
     */
    public static void pay(int payCode, String name, long money, String order,
            String backInfo, String backURL) {
        productName = name;
        price = money;
        orderId = order;
        callbackInfo = backInfo;
        callbackURL = backURL;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getProductName() {
        return productName;
    }

    public static long getPrice() {
        return price;
    }

    static String getOrderId() {
        return orderId;
    }

    static String getCallbackInfo() {
        return callbackInfo;
    }

    static String getCallbackURL() {
        return callbackURL;
    }

    static String getUserId() {
        return userId;
    }
}
