package com.selbelix.taifung.util;

/**
 * Values shared by the SDK screens for the current payment.
 */
public class Config {
    public static String deviceId;
    /** Server language tag: "en-US", "zh-CN" or "zh-TW". */
    public static String language;
    /** The merchant's PKCS8 RSA key (Base64) that signs requests. */
    public static String sSecretKey;
    public static String merCustNo;
    public static String sToken;
    /** Sent as activeXEnabled: the app has no ActiveX control. */
    public static String sActiveXEnabled = "false";
    /** Theme colour of the SDK screens. */
    public static int defaultColor = 0xFF2DB84C;
}
