package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.base.activity.H5PopupWindow;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;
import com.pelsaro.pay.sdk.server.BineConnection;
import com.pelsaro.pay.sdk.util.GsonUtils;
import com.pelsaro.pay.sdk.util.MyHttpClient;
import com.pelsaro.pay.sdk.util.Str2Hex;

import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * Pays a signed order (the JSON of its fields, as the merchant's backend signed them) with MacauPay
 * or AliPay; the outcome comes back through MacauPaySdkInterfaces on the main thread.
 */
public class MacauPaySdk {
	private static final String MACAUPASS = "com.macaupass.rechargeEasy";

	private MacauPaySdk() {
	}

	/** 0 production, 1 test, 2 UAT. */
	public static void setEnvironmentType(int type) {
		MyHttpClient.setProduct(type);
	}

	/** In the MacauPass app when it is installed, else on the H5 cashier. */
	public static void macauPay(Activity activity, String orderInfo, final MacauPaySdkInterfaces callback) {
		if (Str2Hex.isAppInstalled(activity, MACAUPASS)) {
			BineConnection connection = new BineConnection(activity, orderInfo);
			connection.setHandler(new Handler(Looper.getMainLooper(), msg -> {
				Map<String, Object> answer = Str2Hex.convertResultStringToMap((String) msg.obj);
				callback.MPayInterfaces(answer == null ? new PayResult("6004", Str2Hex.paystatus_unknown)
						: new PayResult((String) answer.get("resultStatus"), (String) answer.get("result")));
				return true;
			}));
			if (Str2Hex.bindService(activity, connection)) {
				return;
			}
		}
		String payInfo = MyHttpClient.toRequest(GsonUtils.json2Map(orderInfo));
		new H5PopupWindow(activity, MyHttpClient.serveruserUrl + "cashier?payInfo=" + payInfo, callback::MPayInterfaces);
	}

	/** The gateway answers {"code":"0","pay_url":...} for a valid order; the H5 cashier then takes the payment. */
	public static void aliPay(final Activity activity, String orderInfo, final MacauPaySdkInterfaces callback) {
		MyHttpClient.post(orderInfo, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Map<String, String> answer = GsonUtils.json2Map(new String(responseBody));
				if (answer != null && "0".equals(answer.get("code"))) {
					new H5PopupWindow(activity, answer.get("pay_url"), callback::APayInterfaces);
				} else {
					callback.APayInterfaces(new PayResult("4000", answer == null ? Str2Hex.pay_error : answer.get("msg")));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				callback.APayInterfaces(new PayResult("6002", Str2Hex.network_error));
			}
		});
	}
}
