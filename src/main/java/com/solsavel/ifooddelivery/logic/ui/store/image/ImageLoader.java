/*
 * Static facade over Glide.with. Each overload passes its argument to the matching Glide.with and
 * casts the result to ImageRequestManager, so callers work with that type.
 */
package com.solsavel.ifooddelivery.logic.ui.store.image;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Entry point of the generated API: each with(...) returns the ImageRequestManager that
 * GeneratedAppGlideModuleImpl makes Glide create for that context.
 */
public final class ImageLoader {
    /**
     * The class has only static methods; the private constructor keeps it from being instantiated.
     */
    private ImageLoader() {
    }

    public static ImageRequestManager with(@NonNull Context context) {
        // The cast holds only while Glide's factory creates ImageRequestManager; any other manager
        // type makes it throw ClassCastException.
        return (ImageRequestManager) Glide.with(context);
    }

    public static ImageRequestManager with(@NonNull Activity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    public static ImageRequestManager with(@NonNull FragmentActivity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    public static ImageRequestManager with(@NonNull Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    public static ImageRequestManager with(@NonNull View view) {
        return (ImageRequestManager) Glide.with(view);
    }

    /**
     * The callers' name for with(Context).
     */
    public static ImageRequestManager build(@NonNull Context context) {
        return with(context);
    }
}
