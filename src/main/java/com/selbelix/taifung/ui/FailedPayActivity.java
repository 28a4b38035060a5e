/*
 * Shows the payment-failed screen. Leaving it by the back button or the title arrow reports code
 * -1 with a localized failure message to the PayIntent stored by failPay, then calls
 * SdkManager.removeAll. If the static PayIntent is null, nothing is reported, but the SDK screens
 * are still removed.
 */
package com.selbelix.taifung.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.selbelix.taifung.api.PayIntent;
import com.selbelix.taifung.base.BaseActivity;
import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.ResUtil;
import com.selbelix.taifung.util.SdkManager;
import com.selbelix.taifung.view.TitleBuilder;

/**
 * payment failed activity
 */
public class FailedPayActivity extends BaseActivity {

	private static PayIntent mPayIntent;

	// Layout control
	private ImageView mImgError;

	/**
	 * Builds the result Intent; the report is skipped when no PayIntent was stored.
	 */
	private void close() {
		Intent it = new Intent();
		it.putExtra("code", -1);
		it.putExtra("result", getString(ResUtil.getResourceId(this, "string", "failed_pay_failed")));
		if (mPayIntent != null) {
			mPayIntent.resultIntent(it);
		}
		SdkManager.removeAll();
	}

	public static void failPay(Activity mActivity, PayIntent mPayIntent) {
		FailedPayActivity.mPayIntent = mPayIntent;
		Intent mIntent = new Intent(mActivity, FailedPayActivity.class);
		mActivity.startActivity(mIntent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResourceId(this, "id", "taifung_titlebar_iv_left")) {
			// The title arrow calls close() only; unlike the back button, it makes no finish or
			// super call of its own.
			close();
		}
	}

	@Override
	public void onBackPressed() {
		close();
		// close() runs before super.onBackPressed, so the result is delivered before this activity
		// finishes.
		super.onBackPressed();
	}

	@Override
	public void initView(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getResourceId(this, "layout", "activity_failed_pay"));

		new TitleBuilder(this).setTitleText(ResUtil.getResourceId(this, "string", "failed_pay_title"))
				.setLeftImage(ResUtil.getResourceId(this, "drawable", "selector_btn_left")).setLeftOnClickListener(this);
		// Layout control initialization UI
		mImgError = (ImageView) findViewById(ResUtil.getResourceId(this, "id", "img_failed_pay_error"));
		// Setting the theme
		mImgError.setBackgroundColor(Config.defaultColor);
	}

	@Override
	public void initData() {

	}

	@Override
	public void loadData() {

	}

}
