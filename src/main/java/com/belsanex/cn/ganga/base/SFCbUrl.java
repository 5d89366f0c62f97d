/*
 * Holds one callback URL in a public, mutable field.
 */
package com.belsanex.cn.ganga.base;

public class SFCbUrl {
    public String cbUrl;
}
