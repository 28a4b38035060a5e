/*
 * A Glide RequestManager that hands out ImageRequestBuilder instances in place of plain
 * RequestBuilder ones and stores its default options as ImageRequestOptions. as(Class) creates the
 * builders, and the asBitmap, asGif, asDrawable, asFile, load, download and downloadOnly overrides
 * call the base method and cast its result, relying on it to route through as(Class).
 * setRequestOptions wraps any plain options before they are stored.
 */
package com.solsavel.ifooddelivery.logic.ui.store.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        // Arguments go straight to RequestManager, whose lifecycle ties running requests to the
        // owning screen's start and stop.
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds through the package-private constructor, using this manager and its glide and context
     * fields.
     */
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * These casts succeed only if super creates builders through the overridden as(Class); any
     * other builder type throws ClassCastException.
     */
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<GifDrawable> asGif() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public ImageRequestBuilder<Drawable> load(String string) {
        // Glide's RequestManager.load goes through asDrawable, which is why both load overloads
        // return a Drawable builder.
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<File> asFile() {
        return (ImageRequestBuilder<File>) super.asFile();
    }

    @Override
    public ImageRequestBuilder<File> download(Object model) {
        // Both download forms produce File builders; download also sets the model to load.
        return (ImageRequestBuilder<File>) super.download(model);
    }

    @Override
    public ImageRequestBuilder<File> downloadOnly() {
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    // Plain options are wrapped so the stored options are always ImageRequestOptions.
    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        if(requestOptions instanceof ImageRequestOptions)
            super.setRequestOptions(requestOptions);
        else
            super.setRequestOptions(new ImageRequestOptions().apply(requestOptions));
    }
}
