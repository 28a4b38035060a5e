/*
 * Sends SDK requests through a shared asynchronous HTTP client that the static block configures
 * once. setProduct chooses the server addresses and keeps them in public static fields read at
 * call time, so the environment must be set before posting. post and post_test turn key/value data
 * into parameters sent as a JSON body. toRequest and toUrl build an encoded query-style string
 * from a map.
 */
package com.pelsaro.pay.sdk.util;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class MyHttpClient {
	// The gateway's host (with its port): the app's "ifood.api.host" setting, by default this machine.
	private static final String HOST = System.getProperty("ifood.api.host", "localhost:8443");
	/**
	 * The test and UAT addresses use plain HTTP on HOST; only the production pair below uses
	 * HTTPS.
	 */
	private static final String asl_Test = "http://" + HOST + "/asl/bill/aliNoAccPay";
	private static final String payment_Test = "http://" + HOST + "/payment/";
	private static final String asl_UAT = "http://" + HOST + "/asl/bill/aliNoAccPay";
	private static final String payment_UAT = "http://" + HOST + "/payment/";
	
	private static final String asl_Production = "https://" + HOST + "/asl/bill/aliNoAccPay";
	private static final String payment_Production = "https://" + HOST + "/payment/";

	private static AsyncHttpClient httpClient = new AsyncHttpClient();
	private static AsyncHttpClient httpClient_tdrmp = new AsyncHttpClient();
	/**
	 * Requests go to the UAT addresses until setProduct picks another environment.
	 */
	public static String serveruserUrl = payment_UAT;
	public static String ASLSERVERURL = asl_UAT;

	static {
		// The timeout is in milliseconds, so requests give up after 35 seconds.
		httpClient.setTimeout(35000);
		httpClient.addHeader("Content-Type", "application/json");
		httpClient.addHeader("accept", "*/*");
		httpClient.addHeader("connection", "Keep-Alive");
		httpClient.setUserAgent("macaupay");
		// HTTPS trusts what the platform's HttpsURLConnection trusts.
		httpClient.setSSLSocketFactory(new SSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory(),
				SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER));
	}

	/**
	 * Drops every '\n' and '\r' and keeps the rest, e.g. "ab\r\ncd" becomes "abcd". On Android,
	 * where the default charset is UTF-8, the final byte round trip leaves the text unchanged.
	 */
	private static String filter(String input) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			switch (c) {
			case '\n':
				break;
			case '\r':
				break;
			default:
				sb.append(input.subSequence(i, i + 1));
				break;
			}
		}
		return new String(sb.toString().getBytes(), "UTF-8");
	}

	/**
	 * The first argument is JSON object text, not an address, and its entries become parameters
	 * posted to ASLSERVERURL. It must be non-empty, because json2Map returns null for empty text
	 * and keySet would then fail.
	 */
	public static void post(String url, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams params = new RequestParams();
		HashMap<String, String> o = GsonUtils.json2Map(url);
		for (String ob : o.keySet()) {
			Object value = o.get(ob);
			if (value.getClass().equals(String.class)) {
				params.put(ob.toString(), value);
			} else if (value.getClass().equals(Integer.class)) {
				params.put(ob.toString(), value);
			} else if (value.getClass().equals(Double.class)) {
				params.put(ob.toString(), value);
			} else if (value.getClass().equals(Float.class)) {
				params.put(ob.toString(), value);
			} else {
				String str1 = GsonUtils.obj2Json(value);
				params.put(ob.toString(), str1);
				Log.d(MyHttpClient.class.getSimpleName(), ob.toString() + "=" + str1);
				continue;
			}
			Log.d(MyHttpClient.class.getSimpleName(), ob.toString() + "=" + value);
		}
		// Makes the client send the parameters as one JSON object body rather than as form fields.
		params.setUseJsonStreamer(true);
		httpClient.post(ASLSERVERURL, params, asyncHttpResponseHandler);
	}

	/**
	 * Each value must be non-null, because its class is inspected. String, Integer, Double and
	 * Float values are sent as they are; anything else is first serialized to JSON text, e.g. a
	 * List ["x"] is sent as the string "[\"x\"]".
	 */
	public static void post_test(String url, HashMap<String, Object> o, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams params = new RequestParams();
		for (String ob : o.keySet()) {
			Object value = o.get(ob);
			if (value.getClass().equals(String.class)) {
				params.put(ob.toString(), value);
			} else if (value.getClass().equals(Integer.class)) {
				params.put(ob.toString(), value);
			} else if (value.getClass().equals(Double.class)) {
				params.put(ob.toString(), value);
			} else if (value.getClass().equals(Float.class)) {
				params.put(ob.toString(), value);
			} else {
				String str1 = GsonUtils.obj2Json(value);
				params.put(ob.toString(), str1);
				Log.d(MyHttpClient.class.getSimpleName(), ob.toString() + "=" + str1);
				// The continue skips the second log line, so each key is logged once.
				continue;
			}
			Log.d(MyHttpClient.class.getSimpleName(), ob.toString() + "=" + value);
		}
		params.setUseJsonStreamer(true);
		httpClient.post(url, params, asyncHttpResponseHandler);
	}
	/**
	 * 0 selects production, 1 test and 2 UAT; any other value leaves the current addresses
	 * unchanged.
	 */
	public static void setProduct(int product) {
		if (product == 0) {
			serveruserUrl = payment_Production;
			ASLSERVERURL = asl_Production;
		} else if (product == 1) {
			serveruserUrl = payment_Test;
			ASLSERVERURL = asl_Test;
		} else if (product == 2) {
			serveruserUrl = payment_UAT;
			ASLSERVERURL = asl_UAT;
		}
	}

	/**
	 * Builds the query string and passes its bytes to RequestEncoder.encode. It then removes line
	 * breaks from that output and URL-encodes it as UTF-8. On an encoding error the partly
	 * processed text is returned. The map must be non-empty, because toUrl returns null for an
	 * empty one.
	 */
	public static String toRequest(HashMap<String, String> paramsMap) {
		String tmp1 = RequestEncoder.encode(toUrl(paramsMap).toString().getBytes());
		try {
			tmp1 = filter(tmp1);// 过滤掉'\n','\r'号
			tmp1 = URLEncoder.encode(tmp1, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return tmp1;
	}

	/**
	 * Joins entries as key=value pairs separated by '&', in the map's iteration order, and drops
	 * the '&' added before the first pair; {a=1, b=2} can give "a=1&b=2". Keys and values are not
	 * escaped here.
	 */
	public static String toUrl(final HashMap<String, String> paramsMap) {
		if (!paramsMap.isEmpty()) {
			final StringBuilder url = new StringBuilder();
			paramsMap.entrySet();
			for (Map.Entry<String, String> e : paramsMap.entrySet()) {
				url.append('&');
				url.append(e.getKey());
				url.append('=');
				url.append(e.getValue());
			}
			return url.toString().replaceFirst("&", "");
		}
		return null;
	}
}
