/*
 * An empty class with no fields, constructors or methods of its own.
 */
package com.belsanex.cn.ganga.base;

public class PayExtendInfo {
}
