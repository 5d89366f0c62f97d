/*
 * Passes a PayExtendInfo to the channel together with a Context.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;

public interface IPayExtend {
    void payExtend(Context context, PayExtendInfo info);
}
