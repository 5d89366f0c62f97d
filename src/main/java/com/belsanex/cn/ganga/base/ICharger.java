/*
 * Two ways to start the purchase a PayInfo describes, each given a Context.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;

public interface ICharger {
    void charge(Context context, PayInfo payInfo);

    void pay(Context context, PayInfo payInfo);
}
