/*
 * Shows the checkout screen for the order held by PayManager and lets the user pick a pay type
 * before paying. onCreate inflates layouts by name through ResUtil and fills in the app icon and
 * name and the product name and price. It then appends one row for ALIPAY_WEB and one for WX_WEB,
 * keeping each row's "selector" image so refreshPayType can mark the choice held in selectPayType.
 * The pay listener is read from the PayCenter singleton, so YJPayCenter.pay must store it there
 * before starting this activity. Clicks go to BackClickListener, PayClickListener and
 * PayTypeClickListener, each handed this activity, and pressing back reports PAY_CANCEL to the
 * listener.
 */
package com.belsanex.ganga.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.ganga.pay.PayType;
import com.belsanex.ganga.paycenter.helper.YJPayListener;
import com.belsanex.ganga.paycenter.helper.YJPayResultData;
import com.belsanex.ganga.yijie.paycenter.AppInfo;
import com.belsanex.ganga.yijie.paycenter.BackClickListener;
import com.belsanex.ganga.yijie.paycenter.ResUtil;
import com.belsanex.ganga.yijie.paycenter.PayClickListener;
import com.belsanex.ganga.yijie.paycenter.PayCenter;
import com.belsanex.ganga.yijie.paycenter.PayManager;
import com.belsanex.ganga.yijie.paycenter.PayTypeClickListener;

public class YijiePayActivity extends Activity {
	/**
	 * Currently chosen PayType bit; 0 means nothing is chosen, and onCreate replaces 0 with
	 * ALIPAY_WEB, the first row it adds.
	 */
	public int selectPayType = 0;

	private ImageView alipayWebSelect;

	private ImageView wxWebSelect;

	private TextView payPrice;
	
	/**
	 * Caller's callback, taken from PayCenter in onCreate; onBackPressed reports cancellation
	 * through it.
	 */
	public YJPayListener payListner;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, ResUtil.getLayoutId(this, "sf_pay_layout"), null);
		setContentView(view);
		payListner = PayCenter.getInstance().listener;
        view.findViewById(getResourceId("btn_back")).setOnClickListener(new BackClickListener(this));
        ((ImageView)findViewById(getResourceId("game_icon"))).setImageDrawable(AppInfo.getApkIcon(this));
        ((TextView)findViewById(getResourceId("game_name"))).setText(AppInfo.getApkName(this));
        ((TextView)findViewById(getResourceId("pro_name"))).setText(PayManager.getProductName());
        ((TextView)findViewById(getResourceId("pro_price"))).setText("¥" + PayManager.getPrice()/100d); 
        ((TextView)findViewById(getResourceId("contact"))).setText("4001234567");
        payPrice = findViewById(getResourceId("pay_price"));
        payPrice.setText("¥" + PayManager.getPrice()/100d);
        Button btnPay = view.findViewById(getResourceId("pay_button"));
        btnPay.setOnClickListener(new PayClickListener(this));
        LinearLayout paylayout = view.findViewById(getResourceId("pay_type_bar"));
        // Row order sets screen order; each row carries its own type in a PayTypeClickListener,
        // and its "selector" image is kept so only one row is marked at a time.
        View alipayRow = addPayTypeView(paylayout, PayType.ALIPAY_WEB);
        alipayWebSelect = (ImageView) ResUtil.findView(this, alipayRow, "selector");
        if(selectPayType==0)selectPayType=PayType.ALIPAY_WEB;

        View wxRow = addPayTypeView(paylayout, PayType.WX_WEB);
        wxWebSelect = (ImageView)ResUtil.findView(this, wxRow, "selector");
        if(selectPayType==0)selectPayType=PayType.WX_WEB;
        // Applies the initial selection so the default row shows its marker before any click.
        refreshPayType(selectPayType);
	}
    
    /**
     * Resolves a view id from its resource name through ResUtil rather than a compiled constant.
     */
    protected int getResourceId(String name) {
        return ResUtil.getId(this, name);
    }

	@Override
	public void onBackPressed() {
		// Default back handling runs first; then the listener gets PAY_CANCEL with "pay cancel" on
		// every back press, whatever the current selection.
		super.onBackPressed();
		payListner.payFail(YJPayResultData.PAY_CANCEL, "pay cancel");
		finish();
	}

	/**
	 * Inflates one pay-type row, sets its icon, title and info text for ALIPAY_WEB or WX_WEB (any
	 * other type keeps the layout's defaults), attaches a PayTypeClickListener carrying payType,
	 * appends the row to bar and returns it so the caller can pull out its selector image.
	 */
	private View addPayTypeView(LinearLayout bar, int payType) {
		View view = View.inflate(this, ResUtil.getLayoutId(this, "sf_pay_type_layout"), null);
		ImageView payIcon = (ImageView)ResUtil.findView(this, view, "pay_icon");
		TextView paytext = (TextView)ResUtil.findView(this, view, "pay_type_name");
		TextView infotext = (TextView)ResUtil.findView(this, view, "pay_type_info");
		if (payType == PayType.ALIPAY_WEB) {
			payIcon.setImageResource(ResUtil.getDrawableId(this, "sf_zfb_pay"));
			paytext.setText(ResUtil.getString(this, "sf_alipay"));
			infotext.setText(ResUtil.getString(this, "sf_alipay_info"));
		}else if (payType == PayType.WX_WEB) {
			payIcon.setImageResource(ResUtil.getDrawableId(this, "sf_wx_pay"));
			paytext.setText(ResUtil.getString(this, "sf_wx_pay"));
			infotext.setText(ResUtil.getString(this, "sf_wx_pay_info"));
		}
		view.setOnClickListener(new PayTypeClickListener(this, payType));
		bar.addView(view);
		return view;
	}
	
	/**
	 * Hides both selector images, then shows only the one matching payType; any other value, such
	 * as 0, leaves both hidden.
	 */
	public final void refreshPayType(int payType) {
        if (alipayWebSelect != null) alipayWebSelect.setVisibility(View.INVISIBLE);
        if (wxWebSelect != null) wxWebSelect.setVisibility(View.INVISIBLE);
		
		if (payType == PayType.ALIPAY_WEB) {
			alipayWebSelect.setVisibility(View.VISIBLE);
		} else if (payType == PayType.WX_WEB) {
			wxWebSelect.setVisibility(View.VISIBLE);
		}
	}
}
