// Stand-in for Umeng share (not served by any registry here): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        try {
            activity.getPackageManager().getPackageInfo(packageOf(media), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Nothing is held between shares. */
    public void release() {
    }

    static String packageOf(SHARE_MEDIA media) {
        return media == SHARE_MEDIA.FACEBOOK ? "com.facebook.katana" : "com.tencent.mm";
    }
}
