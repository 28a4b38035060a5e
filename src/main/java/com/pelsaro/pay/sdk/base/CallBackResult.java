package com.pelsaro.pay.sdk.base;

import com.pelsaro.pay.sdk.util.GsonUtils;

/**
 * What the H5 cashier passes to payCallBack, e.g. {"code":"0"}; code 0 means paid.
 */
public class CallBackResult {
	private String code;

	public static CallBackResult parse(String json) {
		return (CallBackResult) GsonUtils.json2Obj(json, CallBackResult.class);
	}

	public String getCode() {
		return code;
	}
}
