/*
 * decode accepts Base64 with or without line breaks; encode writes a single line with no breaks.
 */
package com.selbelix.taifung.util.encrypt;

import android.util.Base64;

public class Base64Utils {
    public static byte[] decode(String base64) throws Exception {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
