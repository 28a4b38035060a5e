/*
 * Receives one payment outcome; H5PopupWindow implements it and forwards to another.
 */
package com.pelsaro.pay.sdk.interfaces;

import com.pelsaro.pay.sdk.base.PayResult;

public interface PayStateInterfaces {
	void getPayState(PayResult result);
}
