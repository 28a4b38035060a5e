/*
 * Exposes two methods to page script in a WebView and moves each call onto the view's thread. It
 * does this by posting a task that holds this object, so the task can read the popup, listener and
 * shared result fields.
 */
package com.pelsaro.pay.sdk.util;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.base.activity.H5PopupWindow;
import com.pelsaro.pay.sdk.interfaces.PayStateInterfaces;

public class JsInterface {
	private Context mContext;
	H5PopupWindow mH5PopupWindow;
	PayStateInterfaces psi;
	PayResult result;
	private WebView view;
	/**
	 * The shorter constructor below leaves the popup and the listener null.
	 */
	public JsInterface(WebView myWebView, Context context, H5PopupWindow h5PopupWindow, PayStateInterfaces psi2) {
		mContext = context;
		mH5PopupWindow = h5PopupWindow;
		psi = psi2;
		view = myWebView;
	}
	public JsInterface(WebView myWebView, Context context) {
		mContext = context;
		view = myWebView;
	}
	/**
	 * 关闭页面回调
	 */
	@JavascriptInterface
	public void closePay() {
		// Script calls arrive on a WebView background thread; posting hands the work to the view's
		// UI thread.
		view.post(new ClosePayTask(this));
		
	}

	/**
	 * 支付回调
	 */
	@JavascriptInterface
	public void payCallBack(String resultJson) {
		Logger.d(resultJson);
		view.post(new PayCallBackTask(this, resultJson));
	}
}
