// Stand-in for bilibili boxing (not served by any registry here): only the members this app calls.
package com.bilibili.boxing.utils;

import android.content.Context;
import java.io.File;

public class BoxingFileHelper {
    /** The picker's cache folder (camera shots), created on demand; null if it cannot be made. */
    public static String getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "boxing");
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }
}
