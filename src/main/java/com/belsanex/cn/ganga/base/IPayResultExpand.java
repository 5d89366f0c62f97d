/*
 * A marker type that declares no methods, so implementing it adds no obligations.
 */
package com.belsanex.cn.ganga.base;

public interface IPayResultExpand {
}
