// Stand-in for Umeng push (not served by any registry here): only the members this app calls.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The SDK's receiver acts only on intents carrying its own message extras, which this app never adds. */
public class NotificationProxyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
