/*
 * A Glide RequestBuilder subclass whose chaining methods return ImageRequestBuilder, so a chain
 * keeps access to the extra setters declared here. Each option setter reads the inherited options
 * through getMutableOptions(), makes sure they are an ImageRequestOptions, applies one change and
 * stores the result in the inherited requestOptions field before returning this. The inherited
 * chaining methods (apply, load, listener, thumbnail, transition, clone) are overridden only to
 * cast the base result back to this type. ImageRequestManager creates instances through the
 * package-private constructors, and build(ImageView) ends a chain by handing the builder to into.
 */
package com.solsavel.ifooddelivery.logic.ui.store.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;
import java.net.URL;

/**
 * Typed builder whose option setters all store their result back in requestOptions and return
 * this, so calls chain on one instance.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{
    /**
     * Package-private, so builders are created from this package, such as by
     * ImageRequestManager.as or getDownloadOnlyRequest.
     */
    ImageRequestBuilder(Class<TranscodeType> clazz, RequestBuilder<?> other)
    {
        // Copies the state of other into a builder that produces clazz; getDownloadOnlyRequest
        // uses it to turn this builder into a File builder.
        super(clazz, other);
    }

    /**
     * Called from ImageRequestManager.as, which passes itself as requestManager along with its
     * glide and context fields.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Builds a File-typed builder from this one, then applies DOWNLOAD_ONLY_OPTIONS, so callers of
     * the base method get a builder of this subclass.
     */
    @Override
    @CheckResult
    protected ImageRequestBuilder<File> getDownloadOnlyRequest()
    {
        return new ImageRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Every setter below follows this shape. If getMutableOptions() is already an
     * ImageRequestOptions, its method is applied directly. Otherwise a new ImageRequestOptions is
     * seeded with apply(requestOptions) first, so the change lands on an ImageRequestOptions either
     * way. Keep both branches calling the same method with the same arguments.
     */
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            // The field is reassigned with the setter's return value, so the builder holds
            // whatever object the setter hands back, whether it changed the options in place or
            // not.
            requestOptions = ((ImageRequestOptions) getMutableOptions()).sizeMultiplier(sizeMultiplier);
        }
        else {
            // Without apply(requestOptions), everything set earlier in the chain, such as a
            // placeholder or cache choice, would be dropped when the fresh ImageRequestOptions
            // replaces the field.
            requestOptions = new ImageRequestOptions().apply(requestOptions).sizeMultiplier(sizeMultiplier);
        }
        // Returns this, not a copy, so two chains started from one builder instance write into the
        // same options; clone() gives an independent branch.
        return this;
    }

    public ImageRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).useUnlimitedSourceGeneratorsPool(flag);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).useUnlimitedSourceGeneratorsPool(flag);
        }
        return this;
    }

    /**
     * In Glide's RequestOptions, true makes the load fail rather than fetch from the source when
     * the resource is not already cached.
     */
    public ImageRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).onlyRetrieveFromCache(flag);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).onlyRetrieveFromCache(flag);
        }
        return this;
    }

    /**
     * Takes one of Glide's DiskCacheStrategy constants, such as ALL, NONE, DATA, RESOURCE or
     * AUTOMATIC.
     */
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).diskCacheStrategy(strategy);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).diskCacheStrategy(strategy);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> priority(Priority priority)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).priority(priority);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).priority(priority);
        }
        return this;
    }

    /**
     * Glide shows the placeholder while the load is in progress; the resource-id overload below
     * follows the same path.
     */
    public ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).placeholder(drawable);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).placeholder(drawable);
        }
        return this;
    }

    /**
     * Same shape as the Drawable overload, but takes a resource id.
     */
    public ImageRequestBuilder<TranscodeType> placeholder(int id)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).placeholder(id);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).placeholder(id);
        }
        return this;
    }

    /**
     * In Glide's RequestOptions the fallback shows when the model passed to load is null, while
     * error shows when a load fails, so a null model normally shows the fallback rather than the
     * error image.
     */
    public ImageRequestBuilder<TranscodeType> fallback(Drawable drawable)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).fallback(drawable);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).fallback(drawable);
        }
        return this;
    }

    /**
     * Resource-id form of fallback(Drawable).
     */
    public ImageRequestBuilder<TranscodeType> fallback(int id)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).fallback(id);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).fallback(id);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> error(Drawable drawable)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).error(drawable);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).error(drawable);
        }
        return this;
    }

    /**
     * Resource-id form of error(Drawable).
     */
    public ImageRequestBuilder<TranscodeType> error(int resId)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).error(resId);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).error(resId);
        }
        return this;
    }

    /**
     * Glide uses the theme when resolving drawables given by resource id, such as the placeholder,
     * error and fallback ids.
     */
    public ImageRequestBuilder<TranscodeType> theme(Resources.Theme theme)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).theme(theme);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).theme(theme);
        }
        return this;
    }

    /**
     * true skips only the memory cache for this load; the disk cache is chosen separately through
     * diskCacheStrategy.
     */
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).skipMemoryCache(skip);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).skipMemoryCache(skip);
        }
        return this;
    }

    /**
     * Both sizes go to override in the order width, height; swapping them changes the requested
     * size.
     */
    public ImageRequestBuilder<TranscodeType> override(int width, int height)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    /**
     * Glide treats a single size as override(size, size), a square target such as 100x100 for 100.
     */
    public ImageRequestBuilder<TranscodeType> override(int size)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).override(size);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).override(size);
        }
        return this;
    }

    /**
     * Glide makes the signature part of the cache key, so changing it makes cached results for the
     * same model miss and reload.
     */
    public ImageRequestBuilder<TranscodeType> signature(Key signature)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).signature(signature);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).signature(signature);
        }
        return this;
    }

    /**
     * T ties the value to the option key, so a value of the wrong type does not compile.
     */
    public <T> ImageRequestBuilder<TranscodeType> set(Option<T> key, T value)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).set(key, value);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).set(key, value);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> decode(Class<?> decodeClass)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).decode(decodeClass);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).decode(decodeClass);
        }
        return this;
    }

    /**
     * Together with encodeQuality, this sets how Glide encodes transformed bitmaps when writing
     * them to the disk cache.
     */
    public ImageRequestBuilder<TranscodeType> encodeFormat(Bitmap.CompressFormat compressFormat)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).encodeFormat(compressFormat);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).encodeFormat(compressFormat);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> encodeQuality(int quality)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).encodeQuality(quality);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).encodeQuality(quality);
        }
        return this;
    }

    /**
     * Glide uses this time, in microseconds, to choose which video frame to decode.
     */
    public ImageRequestBuilder<TranscodeType> frame(long frameTimeMicros)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).frame(frameTimeMicros);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).frame(frameTimeMicros);
        }
        return this;
    }

    /**
     * DecodeFormat is Glide's preference for the bitmap config, such as PREFER_ARGB_8888 or
     * PREFER_RGB_565.
     */
    public ImageRequestBuilder<TranscodeType> format(DecodeFormat format)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).format(format);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).format(format);
        }
        return this;
    }

    /**
     * Keeps Glide from decoding into hardware bitmaps, whose pixels cannot be read back or drawn
     * on a software Canvas.
     */
    public ImageRequestBuilder<TranscodeType> disallowHardwareConfig()
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).disallowHardwareConfig();
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).disallowHardwareConfig();
        }
        return this;
    }

    /**
     * The strategy decides how Glide reduces the source dimensions toward the requested size while
     * decoding.
     */
    public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).downsample(strategy);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).downsample(strategy);
        }
        return this;
    }

    /**
     * In Glide's RequestOptions this timeout is in milliseconds and applies to HTTP loads.
     */
    public ImageRequestBuilder<TranscodeType> timeout(int timeout)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).timeout(timeout);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).timeout(timeout);
        }
        return this;
    }

    /**
     * The crop and fit setters below each call their own RequestOptions method. Calling two of
     * them in a row keeps whatever the later call leaves in requestOptions.
     */
    public ImageRequestBuilder<TranscodeType> optionalCenterCrop()
    {
        // In Glide, an optional variant is skipped for resource types it cannot transform, while
        // the plain variant makes such a load fail.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).optionalCenterCrop();
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).optionalCenterCrop();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> centerCrop()
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).centerCrop();
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> optionalFitCenter()
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).optionalFitCenter();
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).optionalFitCenter();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> fitCenter()
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).fitCenter();
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).fitCenter();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> optionalCenterInside()
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).optionalCenterInside();
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).optionalCenterInside();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> centerInside()
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).centerInside();
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).centerInside();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> optionalCircleCrop()
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).optionalCircleCrop();
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).optionalCircleCrop();
        }
        return this;
    }

    /**
     * Pixels outside the circle become transparent, so the result needs a format that keeps alpha.
     */
    public ImageRequestBuilder<TranscodeType> circleCrop()
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).circleCrop();
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).circleCrop();
        }
        return this;
    }

    /**
     * A single transformation goes to transform; the optional form uses optionalTransform, and the
     * varargs form uses transforms.
     */
    public ImageRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).transform(transformation);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    /**
     * Varargs: with no arguments, transforms receives an empty array, not null.
     */
    public ImageRequestBuilder<TranscodeType> transforms(Transformation<Bitmap>... transformations)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).transforms(transformations);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).transforms(transformations);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> optionalTransform(Transformation<Bitmap> transformation)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).optionalTransform(transformation);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).optionalTransform(transformation);
        }
        return this;
    }

    /**
     * Class<T> and Transformation<T> share T, so the transformation must match the resource class
     * it is registered for.
     */
    public <T> ImageRequestBuilder<TranscodeType> optionalTransform(Class<T> resourceClass, Transformation<T> transformation)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).optionalTransform(resourceClass, transformation);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).optionalTransform(resourceClass, transformation);
        }
        return this;
    }

    /**
     * Plain counterpart of the Class-based optionalTransform above; the shared T still ties the
     * class to the transformation.
     */
    public <T> ImageRequestBuilder<TranscodeType> transform(Class<T> resourceClass, Transformation<T> transformation)
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).transform(resourceClass, transformation);
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).transform(resourceClass, transformation);
        }
        return this;
    }

    /**
     * Glide's dontTransform removes transformations applied so far, so a crop, fit or transform
     * setter called after it adds one back.
     */
    public ImageRequestBuilder<TranscodeType> dontTransform()
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).dontTransform();
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).dontTransform();
        }
        return this;
    }

    /**
     * In Glide this makes animated sources such as GIFs load as a static image.
     */
    public ImageRequestBuilder<TranscodeType> dontAnimate()
    {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).dontAnimate();
        }
        else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    /**
     * Each cast below assumes the base method returns this builder. Any other type throws
     * ClassCastException here, at the call, not later.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> apply(RequestOptions requestOptions)
    {
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions)
    {
        // The bound ? super TranscodeType lets a transition written for a supertype, such as one
        // for Drawable, be reused here.
        return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener)
    {
        // In Glide, setting a listener removes any listener set earlier on this builder.
        return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest)
    {
        // The parameter type requires the thumbnail request to produce the same TranscodeType as
        // the main request it is shown in place of.
        return (ImageRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier)
    {
        // Loads the same request at a fraction of the target size, for example 0.1f for a tenth;
        // Glide requires a value between 0 and 1.
        return (ImageRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model)
    {
        // Each load overload sets the model on this builder and returns it cast back; the model's
        // type decides which Glide loader handles it.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String string)
    {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Uri uri)
    {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(File file)
    {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer resourceId)
    {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * Deprecated like the base load(URL) it overrides.
     */
    @Override
    @Deprecated
    public ImageRequestBuilder<TranscodeType> load(URL url)
    {
        return (ImageRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(byte[] model)
    {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> clone()
    {
        // Glide's RequestBuilder.clone also copies the options, so changes on the copy do not
        // reach this builder.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * The callers' name for into(ImageView).
     */
    public ViewTarget<ImageView, TranscodeType> build(ImageView view)
    {
        // Glide requires into(ImageView) on the main thread and clears any earlier request for the
        // same view; the returned ViewTarget can be passed to clear later.
        return into(view);
    }
}
