/*
 * An order's id and callback URL, in public, mutable fields.
 */
package com.belsanex.cn.ganga.base;

public class SFOrder {
    public String orderId;
    public String cbUrl;
}
