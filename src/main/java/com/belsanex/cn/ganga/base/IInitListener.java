/*
 * Hands the channel an SFOnlineInitListener together with a Context.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;

import com.belsanex.cn.ganga.helper.SFOnlineInitListener;

public interface IInitListener {
    void setInitListener(Context context, SFOnlineInitListener listener);
}
