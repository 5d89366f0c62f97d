/*
 * Click handler for one pay-type row. It records its type on the activity, where PayClickListener
 * later reads selectPayType, then asks the activity to redraw the rows.
 */
package com.belsanex.ganga.yijie.paycenter;

import android.view.View;

import com.belsanex.ganga.pay.activity.YijiePayActivity;

/**
 * A row of the pay types: selects its type.
 */
public final class PayTypeClickListener implements View.OnClickListener {
    private final YijiePayActivity activity;
    private final int payType;

    public PayTypeClickListener(YijiePayActivity activity, int payType) {
        this.activity = activity;
        this.payType = payType;
    }

    @Override
    public void onClick(View v) {
        activity.selectPayType = payType;
        activity.refreshPayType(payType);
    }
}
