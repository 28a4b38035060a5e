/*
 * Shows a full-screen WebView popup with the cashier URL and gives the page a JsInterface named
 * "MacauPaySdk"; one PayResult reaches the caller's listener, and dismissing reports "6001" unless
 * a result already went out.
 */
package com.pelsaro.pay.sdk.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.PayStateInterfaces;
import com.pelsaro.pay.sdk.util.JsInterface;
import com.pelsaro.pay.sdk.util.Str2Hex;

/**
 * The MacauPay H5 cashier over the activity. The page calls window.MacauPaySdk.payCallBack(json) and
 * closePay(); the outcome is passed on once, and closing before any counts as cancelled.
 */
public class H5PopupWindow extends PopupWindow implements PayStateInterfaces {
	/**
	 * Cleared on first delivery, so every later result, the dismiss report included, is dropped.
	 */
	private PayStateInterfaces psi;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public H5PopupWindow(Activity activity, String url, PayStateInterfaces psi) {
		// The last argument makes the popup focusable, so it takes input and the back key.
		super(new WebView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		this.psi = psi;
		WebView webView = (WebView) getContentView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// ClosePayTask dismisses this popup through the JsInterface.
		webView.addJavascriptInterface(new JsInterface(webView, activity, this, this), "MacauPaySdk");
		setOnDismissListener(() -> getPayState(new PayResult("6001", Str2Hex.user_colse_pay)));
		webView.loadUrl(url);
		showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void getPayState(PayResult result) {
		// The listener is cleared before it is called, so a callback that dismisses the popup
		// cannot deliver a second result.
		PayStateInterfaces target = psi;
		psi = null;
		if (target != null) {
			target.getPayState(result);
		}
	}
}
