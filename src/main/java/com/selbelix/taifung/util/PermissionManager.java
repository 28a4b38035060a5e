package com.selbelix.taifung.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    public interface PermissionResult {
        void onSuccess(int requestCode);

        void onFail();
    }

    /**
     * Answers at once: onSuccess when every permission is granted; otherwise asks the user for the missing
     * ones (the host activity gets the answer) and calls onFail.
     */
    public static void needPermission(Activity activity, int requestCode, PermissionResult result,
                                      String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.onSuccess(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
            result.onFail();
        }
    }
}
