/*
 * Reports the active network's ConnectivityManager type constant, or -1 when nothing is connected.
 */
package com.selbelix.taifung.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
    public static final int TYPE_NONE = -1;

    /** The ConnectivityManager type of the active network, or TYPE_NONE. */
    public static int checkNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // TYPE_NONE is -1, so it stays apart from ConnectivityManager's own type values, which are
        // not negative.
        return info == null ? TYPE_NONE : info.getType();
    }
}
