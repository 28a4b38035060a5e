/*
 * Holds one process-wide Context: init stores the given Application's application context in a
 * public static field, which getContext returns and which is null until init runs.
 */
package com.solsavel.ifooddelivery.snpublic.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context, set once by AppContext.onCreate.
 */
public class ContextUtils {

    public static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
