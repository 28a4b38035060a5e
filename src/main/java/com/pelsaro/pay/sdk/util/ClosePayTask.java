/*
 * Runnable that dismisses the JsInterface's popup; the dismiss reports cancellation unless a
 * result went out first.
 */
package com.pelsaro.pay.sdk.util;

final class ClosePayTask implements Runnable {
	private JsInterface jsInterface;

	ClosePayTask(JsInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public final void run() {
		jsInterface.mH5PopupWindow.dismiss();
	}
}
