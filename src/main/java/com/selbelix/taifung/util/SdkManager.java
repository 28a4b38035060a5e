/*
 * Keeps the SDK's activities in a static list in the order they were added, so callers can ask
 * which is newest or finish them all. Each stays strongly referenced until remove or removeAll.
 */
package com.selbelix.taifung.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open SDK screens, oldest first.
 */
public class SdkManager {
    private static final List<Activity> sActivities = new ArrayList<>();

    public static void add(Activity activity) {
        sActivities.add(activity);
    }

    public static void remove(Activity activity) {
        sActivities.remove(activity);
    }

    public static boolean isTopActivity(Activity activity) {
        return !sActivities.isEmpty() && sActivities.get(sActivities.size() - 1) == activity;
    }

    /** Finishes every SDK screen. */
    public static void removeAll() {
        // Copies and clears first, so remove calls caused by finishing never touch the list being
        // walked.
        List<Activity> open = new ArrayList<>(sActivities);
        sActivities.clear();
        for (Activity activity : open) {
            activity.finish();
        }
    }
}
