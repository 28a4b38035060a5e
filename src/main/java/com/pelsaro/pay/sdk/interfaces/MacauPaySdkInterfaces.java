package com.pelsaro.pay.sdk.interfaces;

import com.pelsaro.pay.sdk.base.PayResult;

/**
 * Receives the outcome of MacauPaySdk.aliPay (APayInterfaces) or MacauPaySdk.macauPay (MPayInterfaces).
 */
public interface MacauPaySdkInterfaces {
	void APayInterfaces(PayResult result);

	void MPayInterfaces(PayResult result);
}
