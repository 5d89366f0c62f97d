package com.belsanex.ganga.yijie.paycenter;

import android.view.View;

import com.belsanex.ganga.pay.activity.YijiePayActivity;

/**
 * The checkout screen's back button: as the Back key, cancels the payment.
 */
public final class BackClickListener implements View.OnClickListener {
    private final YijiePayActivity activity;

    public BackClickListener(YijiePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
