/*
 * Runs on the WebView's UI thread to turn the page's result JSON into a PayResult and report it to
 * the listener. Code 0 sets status "9000" with the success text; any other code sets "6004" with
 * the unknown-status text. The result object is created once on the shared JsInterface and then
 * reused.
 */
package com.pelsaro.pay.sdk.util;

import com.pelsaro.pay.sdk.base.CallBackResult;
import com.pelsaro.pay.sdk.base.PayResult;

final class PayCallBackTask implements Runnable {
	private final String resultJson;
	private JsInterface jsInterface;

	PayCallBackTask(JsInterface jsInterface, String resultJson) {
		this.jsInterface = jsInterface;
		this.resultJson = resultJson;
	}

	@Override
	public final void run() {
		CallBackResult callBackResult = CallBackResult.parse(resultJson);
		if (jsInterface.result == null)
			jsInterface.result = new PayResult();
		switch (Integer.valueOf(callBackResult.getCode())) {
		case 0:
			jsInterface.result.setResultStatus("9000");
			jsInterface.result.setResult(Str2Hex.pay_success);
			break;

		default:
			jsInterface.result.setResultStatus("6004");
			jsInterface.result.setResult(Str2Hex.paystatus_unknown);
		}
		jsInterface.psi.getPayState(jsInterface.result);
	}
}
