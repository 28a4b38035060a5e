package com.selbelix.taifung.util;

import android.content.Context;

public class ResUtil {
    /** The id of the app resource of this type ("layout", "id", "string"...) and name, or 0. */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
