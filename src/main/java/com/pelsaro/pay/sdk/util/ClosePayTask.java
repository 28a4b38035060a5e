package com.pelsaro.pay.sdk.util;

final class ClosePayTask implements Runnable {
	private JsInterface jsInterface;

	ClosePayTask(JsInterface paramJsInterface) {
		jsInterface = paramJsInterface;
	}

	@Override
	public final void run() {
		jsInterface.mH5PopupWindow.dismiss();
	}
}
