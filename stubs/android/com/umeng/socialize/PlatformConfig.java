// Stand-in for Umeng share (not served by any registry here): only the members this app calls.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinId;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
    }
}
