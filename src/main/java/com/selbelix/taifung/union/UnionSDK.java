package com.selbelix.taifung.union;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

/**
 * Hands a UnionPay transaction to the UnionPay payment app, which answers in onActivityResult with extras
 * "pay_result" ("success", "fail" or "cancel") and "result_data".
 */
public class UnionSDK {
    private static final int REQUEST_CODE = 10;

    /** Starts the payment of tn in mode ("00" production); false when no UnionPay app can take it. */
    public static boolean UnionPay(Activity activity, String tn, String mode) {
        Intent intent = new Intent().setComponent(new ComponentName("com.unionpay.uppay", "com.unionpay.uppay.PayActivity"))
                .putExtra("tn", tn).putExtra("mode", mode);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
        return true;
    }
}
