/*
 * Performs a named action with a params map and answers a string.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;

import java.util.Map;

public interface IExpand {
    String expand(Context context, String action, Map params);
}
