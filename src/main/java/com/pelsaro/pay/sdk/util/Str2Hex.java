/*
 * Groups small helpers used across the SDK: uppercase-hex encoding and decoding of UTF-8 text, and
 * copying an object's fields into a string map. It also parses key=value&key=value result text,
 * checks installed packages and running services, and binds the cashier service with a
 * start-and-retry fallback. It holds the fixed result messages that PayCallBackTask puts into a
 * PayResult.
 */
package com.pelsaro.pay.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelsaro.pay.sdk.server.BineConnection;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Str2Hex {
	private static String hexString = "0123456789ABCDEF";

	public Str2Hex() {
		
	}

	/**
	 * Reads each field declared by the object's own class, static ones included but not inherited
	 * ones, and stores its String.valueOf text under the field name. Null values stay null, and a
	 * field that cannot be read is logged and skipped. Returns null for a null object.
	 */
	public static HashMap<String,String> ConvertObjToMap(Object obj) {
		HashMap<String,String> reMap = null;
		if(obj==null){
			return null;
		}
		reMap = new HashMap<String, String>();
		Field[] fs = obj.getClass().getDeclaredFields();
		try{
			for (int i = 0; i < fs.length; i++) {
				try {
					Field f = obj.getClass().getDeclaredField(fs[i].getName());
					f.setAccessible(true); 
					Object val = f.get(obj); 
					reMap.put(fs[i].getName(), val == null ? null : String.valueOf(val));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch(SecurityException e){
			e.printStackTrace();
		}
		return reMap;
	}

	/**
	 * Turns pairs of uppercase hex digits back into bytes and decodes them as UTF-8, e.g. "41"
	 * gives 4<<4 | 1 = 65, the letter A. The length must be even, because each step reads two
	 * characters.
	 */
	public static String GetDecodeStr(String str) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(str.length() / 2);
		for (int i = 0; i < str.length(); i += 2)
			outputStream.write(hexString.indexOf(str.charAt(i)) << 4 | hexString.indexOf(str.charAt(i + 1)));
		String strr = "";
		try {
			strr = new String(outputStream.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strr;
	}

	public static String GetEncodeStr(String str) {

		// 按 UTF-8 编码获取字节数组
		byte[] bytes = null;
		try {
			bytes = str.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each byte becomes two hex digits, so the capacity is twice the byte count; e.g. byte
		// 0x41 writes '4' then '1'.
		StringBuilder sb = new StringBuilder(bytes.length << 1);
		// 将字节数组中每个字节拆解成2位16进制整数
		for (int i = 0; i < bytes.length; i++) {
			sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));
			sb.append(hexString.charAt((bytes[i] & 0x0f) >> 0));
		}
		return sb.toString();
	}
	public static boolean MusicServiceIsStart(Context context, String className) {

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 300 running services are checked.
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(300);
		boolean flag = false;
		for (int i = 0; i < serviceList.size(); i++) {
			if (className.equals(serviceList.get(i).service.getClassName())) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	/**
	 * Binds the cashier service by its explicit component. If the first bind fails, it starts the
	 * service when it is not already running, binds again, and then stops only a service it
	 * started itself. The return value is then the second bind's result.
	 */
	static public boolean bindService(Activity activity, BineConnection connection) {
		Intent intent = new Intent();
		intent.setAction("android.openapi.macaupay.cashier.service");
		intent.setPackage("com.macaupass.rechargeEasy");
		intent.setComponent(new ComponentName("com.macaupass.rechargeEasy", "com.macaupass.rechargeEasy.cashier.service.CashierPayService"));
		boolean flag = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		if (!flag) {
			boolean isService_work = isServiceWork(activity, "com.macaupass.rechargeEasy.cashier.service.CashierPayService");
			if (!isService_work)
				activity.startService(intent);
			flag = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			
			if (!isService_work)
				activity.stopService(intent);
		}
		return flag;
	}
	/**
	 * Strips one pair of outer braces, if present, and parses the rest with parseQString, e.g.
	 * "{a=1&b=2}" gives a→1 and b→2. Null or blank input returns null.
	 */
	public static Map<String, Object> convertResultStringToMap(String result) {
		Map resultMap = null;
		if (isNotBlank(result)) {
			if (result.startsWith("{") && result.endsWith("}")) {
				result = result.substring(1, result.length() - 1);
			}
			resultMap = parseQString(result);
			
		}
		return resultMap;
	}

	/**
	 * Returns 0 when the package is missing or cannot be read.
	 */
	public static int getVersion(Context context, String string) {
		int version = 0;
		try {
			version = context.getPackageManager().getPackageInfo(string, 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static boolean isAppInstalled(final Context context, final String packageName) {
		final PackageManager pm = context.getPackageManager();
		PackageInfo info = null;

		try {
			info = pm.getPackageInfo(packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}

		return info != null;
	}

	public static boolean isBlank(final String str) {
		return !isNotBlank(str);
	}

	public static boolean isNotBlank(final String str) {
		return str != null && str.trim().length() > 0;
	}

	public static boolean isServiceWork(Context context, String serviceName) {
		boolean isWork = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 120 running services are checked, so a match beyond them counts as not
		// running.
		List<ActivityManager.RunningServiceInfo> myList = am.getRunningServices(120);
		if (myList.size() > 0) {
			for (int i = 0; i < myList.size(); i++) {
				String mName = myList.get(i).service.getClassName().toString();
				if (mName.equals(serviceName)) {
					isWork = true;
					break;
				}
			}
		}
		return isWork;
	}

	/**
	 * Splits key=value pairs on '&', except inside a value that opened '{' or '[' until the
	 * matching closing character. So "a=1&b={x=1&y=2}" gives a→"1" and b→"{x=1&y=2}". Nesting is
	 * not counted: the first closing character ends the block. Empty input gives an empty map.
	 */
	public static Map<String, String> parseQString(final String str) {
		final Map<String, String> map = new HashMap<String, String>();
		final int len = str.length();
		final StringBuilder temp = new StringBuilder();
		char curChar;
		String key = null;
		boolean isKey = true;
		boolean isOpen = false;// 值里面嵌套了
		char openName = 0;
		if (len > 0) {
			for (int i = 0; i < len; i++) {// 遍历整个字符串
				curChar = str.charAt(i);// 取当前字符
				if (isKey) {// 如果当前生成的是key
					// Only the first '=' ends the key; later ones are kept in the value.
					if (curChar == '=') {// 如果读取到=分隔符
						key = temp.toString();
						temp.setLength(0);
						isKey = false;
					} else {
						temp.append(curChar);
					}

				} else {// 如果当前生成的是value
					if (isOpen) {
						if (curChar == openName) {
							isOpen = false;
						}
					} else {// 如果没开启嵌套
						if (curChar == '{') {// 如果碰到，就开启嵌套
							isOpen = true;
							openName = '}';
						}
						if (curChar == '[') {
							isOpen = true;
							openName = ']';
						}
					}
					// The brackets themselves are appended too, so a nested value keeps its
					// braces.
					if (curChar == '&' && !isOpen) {// 如果读取到&分割符,同时这个分割符不是值域，这时将map里添加
						putKeyValueToMap(temp, isKey, key, map);
						temp.setLength(0);
						isKey = true;
					} else {
						temp.append(curChar);
					}
				}

			}
			// Stores the last pair, which has no '&' after it.
			putKeyValueToMap(temp, isKey, key, map);

		}
		return map;
	}

	/**
	 * A trailing key with no '=' is stored with an empty value, e.g. "a=1&c" puts c→"". An empty
	 * key, as in "=1" or "a=1&", throws RuntimeException.
	 */
	private static void putKeyValueToMap(final StringBuilder temp, final boolean isKey, final String key,
			final Map<String, String> map) {
		if (isKey) {
			final String tempKey = temp.toString();
			if (tempKey.length() == 0) {
				throw new RuntimeException("QString format illegal");
			}
			map.put(tempKey, "");
		} else {
			if (key.length() == 0) {
				throw new RuntimeException("QString format illegal");
			}
			map.put(key, temp.toString());
		}
	}
	/**
	 * User-facing result texts; PayCallBackTask uses pay_success and paystatus_unknown.
	 */
	public static String pay_success = "支付成功";
	public static String user_colse_pay = "用戶取消支付";
	public static String network_error = "網絡錯誤";
	public static String pay_exception = "支付異常";
	public static String pay_error = "支付失敗";
	public static String paystatus_unknown = "支付結果未知";
	public static String invalid_order = "無效訂單";
	public static String sign_error = "簽名失敗";
}
