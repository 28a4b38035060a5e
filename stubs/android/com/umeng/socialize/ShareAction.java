// Stand-in for Umeng share (not served by any registry here): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/** open() shows a board of the platforms; the picked one gets the link through its app's send intent. */
public class ShareAction {
    private static final String[] LABELS = {"微信", "微信朋友圈", "Facebook"};
    private final Activity activity;
    private SHARE_MEDIA[] platforms = {};
    private UMShareListener listener;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        platforms = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void open() {
        String[] names = new String[platforms.length];
        for (int i = 0; i < names.length; i++) names[i] = LABELS[platforms[i].ordinal()];
        new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> share(platforms[which])).show();
    }

    private void share(SHARE_MEDIA platform) {
        listener.onStart(platform);
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            listener.onError(platform, new Throwable("platform app not installed"));
            return;
        }
        if (platform != SHARE_MEDIA.FACEBOOK && PlatformConfig.weixinId == null) {
            listener.onError(platform, new Throwable("WeChat app id not configured"));
            return;
        }
        // Sent as plain text through the app's send intent, unlike Umeng, which shares a UMWeb as
        // a link card through the platform SDK.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(UMShareAPI.packageOf(platform))
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, web.getTitle() + "\n" + web.getDescription() + "\n" + web.toUrl());
        try {
            activity.startActivity(send);
            // Called once the app opens, not, as in Umeng, after the share completes.
            listener.onResult(platform);
        } catch (ActivityNotFoundException e) {
            listener.onError(platform, e);
        }
    }
}
