package com.pelsaro.pay.sdk.base;

/**
 * A payment's outcome: resultStatus "9000" paid, "6001" cancelled by the user, other codes failed or
 * unknown; result is the text for the user.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult() {
	}

	public PayResult(String resultStatus, String result) {
		this.resultStatus = resultStatus;
		this.result = result;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
