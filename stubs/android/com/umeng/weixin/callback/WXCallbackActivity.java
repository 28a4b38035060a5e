// Stand-in for Umeng share, WeChat module (not served by any registry here): only the members this app calls.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/** WeChat returns here after a share; the stand-in's shares report through ShareAction, so it just closes. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
