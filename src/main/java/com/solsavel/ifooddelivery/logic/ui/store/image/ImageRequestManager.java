package com.solsavel.ifooddelivery.logic.ui.store.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.a.a.e_2;
import com.a.a.m;

import java.io.File;

/**
 * Request manager whose builders are ImageRequestBuilder instances, so callers get the typed
 * option setters.
 */
public class ImageRequestManager extends m {
    @Override
    public com.a.a.l a(Class resourceClass) {
        return asType(resourceClass);
    }

    public ImageRequestManager(e_2 context, com.a.a.e.h connectivityMonitor, com.a.a.e.m requestTracker) {
        super(context, connectivityMonitor, requestTracker);
    }

    /**
     * Builds through the package-private constructor, using this manager and its field a.
     */
    public <ResourceType> ImageRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(a, this, resourceClass);
    }

    /**
     * These casts succeed only if super creates builders through the overridden a(Class); any
     * other builder type throws ClassCastException.
     */
    @Override
    public ImageRequestBuilder<Bitmap> j() {
        return (ImageRequestBuilder<Bitmap>) super.j();
    }

    @Override
    public ImageRequestBuilder<com.a.a.d.d.e.c_2> k() {
        return (ImageRequestBuilder<com.a.a.d.d.e.c_2>) super.k();
    }

    @Override
    public ImageRequestBuilder<Drawable> l() {
        return (ImageRequestBuilder<Drawable>) super.l();
    }

    @Override
    public ImageRequestBuilder<Drawable> a(Object model) {
        return (ImageRequestBuilder<Drawable>) super.a(model);
    }

    @Override
    public ImageRequestBuilder<File> m() {
        return (ImageRequestBuilder<File>) super.m();
    }

    @Override
    public ImageRequestBuilder<File> b(Object model) {
        return (ImageRequestBuilder<File>) super.b(model);
    }

    @Override
    public ImageRequestBuilder<File> n() {
        return (ImageRequestBuilder<File>) super.n();
    }

    // Plain options are wrapped so the stored options are always ImageRequestOptions.
    @Override
    protected void a(@NonNull com.a.a.h.f requestOptions) {
        // An ImageRequestOptions is passed through unchanged; only other types are wrapped.
        if(requestOptions instanceof ImageRequestOptions)
            super.a(requestOptions);
        else
            super.a(new ImageRequestOptions().b(requestOptions));
    }
}
