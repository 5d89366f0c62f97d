package com.belsanex.ganga.yijie.paycenter;

import android.view.View;

import com.belsanex.ganga.pay.activity.YijiePayActivity;

/**
 * The pay button: starts the web payment of the selected type.
 */
public final class PayClickListener implements View.OnClickListener {
    private final YijiePayActivity activity;

    public PayClickListener(YijiePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new PayService(activity).pay(activity.selectPayType);
    }
}
