/*
 * The order address refers to OrderListener's own byte array, not a copy.
 */
package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.bridge.OrderListener;

public final class SFConst {
    /** The SDK's order address. */
    public static final byte[] ORDER_URL = OrderListener.orderUrlBytes;
}
