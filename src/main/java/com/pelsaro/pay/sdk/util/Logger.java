/*
 * Writes debug messages to logcat under the tag "MacauPaySdk".
 */
package com.pelsaro.pay.sdk.util;

import android.util.Log;

final class Logger {
	private Logger() {
	}

	static void d(String msg) {
		Log.d("MacauPaySdk", msg);
	}
}
