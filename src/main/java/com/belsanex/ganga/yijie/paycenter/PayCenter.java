package com.belsanex.ganga.yijie.paycenter;

import android.app.Activity;
import android.content.Context;

import com.belsanex.ganga.paycenter.helper.YJPayListener;

/**
 * The pay centre: keeps the app key, the application context and the
 * listener of the payment under way.
 */
public final class PayCenter {
    private static final PayCenter instance = new PayCenter();

    public YJPayListener listener;

    String appKey;

    Context context;

    public static PayCenter getInstance() {
        return instance;
    }

    public void init(Activity activity, String appKey) {
        this.appKey = appKey;
        this.context = activity.getApplicationContext();
    }
}
