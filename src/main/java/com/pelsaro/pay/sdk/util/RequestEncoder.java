/*
 * Base64-encodes bytes with Android's DEFAULT flags, which wrap lines.
 */
package com.pelsaro.pay.sdk.util;

import android.util.Base64;

final class RequestEncoder {
	private RequestEncoder() {
	}

	static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
}
