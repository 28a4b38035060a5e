/*
 * Gathers device facts for a request: an id, a local IPv4 address, OS and model strings, network
 * type and screen width. Each method reads the system on every call. Only getDevicedId keeps
 * state, a generated id in private preferences that later calls reuse when ANDROID_ID is empty.
 */
package com.selbelix.taifung.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts sent with the certificate request.
 */
public class DevicedUtil {
    /** ANDROID_ID, or else an id made once and kept in the SDK's preferences. */
    public static String getDevicedId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("taifung_sdk", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                // The fallback is a random UUID's 32 hex digits without dashes. apply() saves it
                // in the background, so later calls read it back instead of making a new one.
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    /** The first non-loopback IPv4 address, or "". */
    public static String getIpInfo(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system lists them. IPv6 and
            // loopback addresses are skipped, so a device with only those gets the empty result.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing is only logged, and the method then returns the empty
            // string.
            TaifungLog.d(e);
        }
        return "";
    }

    public static String getOsInfo(Context context) {
        return "Android " + Build.VERSION.RELEASE;
    }

    /** "WIFI", "MOBILE"... or "NONE". */
    public static String getNetType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }

    public static String getPhoneType(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Width in pixels of the current display metrics, so it follows the current orientation.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
