/*
 * Provides an IExpand implementation whose expand ignores its context, action and params and
 * always returns null.
 */
package com.belsanex.cn.ganga.sfonline.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.IExpand;

import java.util.Map;

/**
 * 扩展功能适配器
 * 
 */
public class SFExpandAdapter implements IExpand {

    @Override
    public String expand(Context context, String action, Map params) {
        return null;
    }

}
