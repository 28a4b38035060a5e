// Stand-in for Umeng share, Sina module (not served by any registry here): only the members this app calls.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/** Weibo returns here after a share; no Weibo share is started by this stand-in, so it just closes. */
public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
