/*
 * Pay-type constants, each a distinct single bit from 1 up to 1 << 7 (128), so no two values
 * collide and they could be OR-ed into a mask; YijiePayActivity uses ALIPAY_WEB and WX_WEB to
 * build its rows and track the selection.
 */
package com.belsanex.ganga.pay;

public class PayType {
	public static final int YIJIE = 1;

	/**
	 * 支付宝网页
	 */
	public static final int ALIPAY_WEB = 1 << 1;

	/**
	 * 微信网页支付
	 */
	public static final int WX_WEB = 1 << 2;

	/**
	 * 支付宝支付插件
	 */
	public static final int ALIPAY_APP = 1 << 3;

	/**
	 * 微信支付插件
	 */
	public static final int WX_PLUGIN = 1 << 4;

	/**
	 * 银联支付 银联jar包
	 */
	public static final int UPPAY_JAR = 1 << 5;

	/**
	 * 银联App支付
	 */
	public static final int UPPAY_APP = 1 << 6;

	/**
	 * 游戏币
	 */
	public static final int CURRENCY_PAY = 1 << 7;
}
