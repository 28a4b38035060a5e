package com.solsavel.ifooddelivery.logic.ui.store.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;

import com.a.a.e_2;
import com.a.a.j_2;
import com.a.a.m;
import com.a.a.n;

import java.io.File;
import java.net.URL;

/**
 * Typed builder whose option setters all store their result back in b and return this, so calls
 * chain on one instance.
 */
public class ImageRequestBuilder<TranscodeType> extends com.a.a.l<TranscodeType> implements Cloneable
{
    // Base builder overrides that route to the methods returning this builder type.
    @Override
    public com.a.a.l a(float multiplier)
    {
        return thumbnailScale(multiplier);
    }

    @Override
    public com.a.a.l a(Uri uri)
    {
        return loadUri(uri);
    }

    @Override
    public com.a.a.l a(com.a.a.h.e requestListener)
    {
        return thumbnailRequest(requestListener);
    }

    @Override
    public com.a.a.l a(com.a.a.h.f requestOptions)
    {
        return listener(requestOptions);
    }

    @Override
    public com.a.a.l a(com.a.a.l thumbnailRequest)
    {
        return thumbnail(thumbnailRequest);
    }

    @Override
    public com.a.a.l a(n options)
    {
        return transitionOptions(options);
    }

    @Override
    public com.a.a.l a(File file)
    {
        return loadFile(file);
    }

    @Override
    public com.a.a.l a(Integer resourceId)
    {
        return loadResource(resourceId);
    }

    @Override
    public com.a.a.l a(Object model)
    {
        return loadModel(model);
    }

    @Override
    public com.a.a.l a(String string)
    {
        return loadString(string);
    }

    /**
     * Kept deprecated to match loadUrl, which it forwards to.
     */
    @Override
    @Deprecated
    public com.a.a.l a(URL url)
    {
        return loadUrl(url);
    }

    @Override
    public com.a.a.l a(byte[] model)
    {
        return loadBytes(model);
    }

    @Override
    @CheckResult
    public com.a.a.l b()
    {
        return copy();
    }

    /**
     * Goes through copy() rather than Object.clone(), so CloneNotSupportedException is never
     * thrown from here, because copy() declares no checked exceptions.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException
    {
        return copy();
    }

    /**
     * Forwards to asFile so callers of the base method get a builder of this subclass.
     */
    @Override
    @CheckResult
    protected com.a.a.l e()
    {
        return asFile();
    }

    /**
     * Package-private, so builders are created from this package, such as by
     * ImageRequestManager.asType or asFile.
     */
    ImageRequestBuilder(Class<TranscodeType> clazz, com.a.a.l<?> other)
    {
        super(clazz, other);
    }

    ImageRequestBuilder(e_2 context, m requestManager, Class<TranscodeType> transcodeClass)
    {
        super(context, requestManager, transcodeClass);
    }

    /**
     * Builds a File-typed builder from this one, then passes field a through listener, which hands
     * it on to super.a.
     */
    @CheckResult
    protected ImageRequestBuilder<File> asFile()
    {
        return (ImageRequestBuilder<File>) new ImageRequestBuilder(File.class, this).listener(a);
    }

    /**
     * Every setter below follows this shape. If a() is already an ImageRequestOptions, its method
     * is applied directly. Otherwise a new ImageRequestOptions is seeded with b(b) first, so the
     * change lands on an ImageRequestOptions either way. Keep both branches calling the same
     * method with the same arguments.
     */
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).d(sizeMultiplier);
        }
        else {
            b = new ImageRequestOptions().b(b).d(sizeMultiplier);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> animate(boolean animate)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).f(animate);
        }
        else {
            b = new ImageRequestOptions().b(b).f(animate);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).g(skip);
        }
        else {
            b = new ImageRequestOptions().b(b).g(skip);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> decodeOption(com.a.a.d.b.h decodeFormat)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).d(decodeFormat);
        }
        else {
            b = new ImageRequestOptions().b(b).d(decodeFormat);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> priority(j_2 priority)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).d(priority);
        }
        else {
            b = new ImageRequestOptions().b(b).d(priority);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).h(drawable);
        }
        else {
            b = new ImageRequestOptions().b(b).h(drawable);
        }
        return this;
    }

    /**
     * Same shape as the Drawable overload, but takes a resource id and uses q.
     */
    public ImageRequestBuilder<TranscodeType> placeholder(int id)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).q(id);
        }
        else {
            b = new ImageRequestOptions().b(b).q(id);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> errorDrawable(Drawable drawable)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).i(drawable);
        }
        else {
            b = new ImageRequestOptions().b(b).i(drawable);
        }
        return this;
    }

    /**
     * Resource-id form of errorDrawable; uses r instead of i.
     */
    public ImageRequestBuilder<TranscodeType> errorResId(int id)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).r(id);
        }
        else {
            b = new ImageRequestOptions().b(b).r(id);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> fallback(Drawable drawable)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).j(drawable);
        }
        else {
            b = new ImageRequestOptions().b(b).j(drawable);
        }
        return this;
    }

    /**
     * Resource-id form of fallback; uses s instead of j.
     */
    public ImageRequestBuilder<TranscodeType> fallbackResId(int resId)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).s(resId);
        }
        else {
            b = new ImageRequestOptions().b(b).s(resId);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> theme(Resources.Theme theme)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).b(theme);
        }
        else {
            b = new ImageRequestOptions().b(b).b(theme);
        }
        return this;
    }

    /**
     * The boolean goes straight to h, and Java picks the h overload by argument type, so this does
     * not reach the placeholder(Drawable) h.
     */
    public ImageRequestBuilder<TranscodeType> dontTransform(boolean dontTransform)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).h(dontTransform);
        }
        else {
            b = new ImageRequestOptions().b(b).h(dontTransform);
        }
        return this;
    }

    /**
     * Both sizes go to d in the order width, height; swapping them changes the requested size.
     */
    public ImageRequestBuilder<TranscodeType> overrideSize(int width, int height)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).d(width, height);
        } else {
            b = new ImageRequestOptions().b(b).d(width, height);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> timeout(int timeout)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).t(timeout);
        }
        else {
            b = new ImageRequestOptions().b(b).t(timeout);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> signature(com.a.a.d.h signature)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).d(signature);
        }
        else {
            b = new ImageRequestOptions().b(b).d(signature);
        }
        return this;
    }

    /**
     * The shared T ties the value type to the key type at compile time, so a mismatched pair does
     * not compile.
     */
    public <T> ImageRequestBuilder<TranscodeType> setOption(com.a.a.d.j<T> key, T value)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).d(key, value);
        }
        else {
            b = new ImageRequestOptions().b(b).d(key, value);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> decodeClass(Class<?> decodeClass)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).d(decodeClass);
        }
        else {
            b = new ImageRequestOptions().b(b).d(decodeClass);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> compressFormat(Bitmap.CompressFormat compressFormat)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).d(compressFormat);
        }
        else {
            b = new ImageRequestOptions().b(b).d(compressFormat);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> quality(int quality)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).u(quality);
        }
        else {
            b = new ImageRequestOptions().b(b).u(quality);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> frameTime(long frameTimeMicros)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).d(frameTimeMicros);
        }
        else {
            b = new ImageRequestOptions().b(b).d(frameTimeMicros);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> sourceEncoder(com.a.a.d.b_2 sourceEncoder)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).d(sourceEncoder);
        }
        else {
            b = new ImageRequestOptions().b(b).d(sourceEncoder);
        }
        return this;
    }

    /**
     * centerCrop, centerInside, fitCenter, circleCrop and noTransform each call their own
     * no-argument method (ac to ag). Calling two of them in a row keeps whatever the later call
     * leaves in b.
     */
    public ImageRequestBuilder<TranscodeType> centerCrop()
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).ac();
        }
        else {
            b = new ImageRequestOptions().b(b).ac();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> downsample(com.a.a.d.d.a.n strategy)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).d(strategy);
        }
        else {
            b = new ImageRequestOptions().b(b).d(strategy);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> retry(int retry)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).v(retry);
        }
        else {
            b = new ImageRequestOptions().b(b).v(retry);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> centerInside()
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).ad();
        }
        else {
            b = new ImageRequestOptions().b(b).ad();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> fitCenter()
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).ae();
        }
        else {
            b = new ImageRequestOptions().b(b).ae();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> circleCrop()
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).af();
        }
        else {
            b = new ImageRequestOptions().b(b).af();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> noTransform()
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).ag();
        }
        else {
            b = new ImageRequestOptions().b(b).ag();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> dontAnimate()
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).ah();
        }
        else {
            b = new ImageRequestOptions().b(b).ah();
        }
        return this;
    }

    /**
     * The optional variants use ai to ak, separate from ac, ad and ae used by the plain crop and
     * fit setters.
     */
    public ImageRequestBuilder<TranscodeType> optionalCenterCrop()
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).ai();
        }
        else {
            b = new ImageRequestOptions().b(b).ai();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> optionalCenterInside()
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).aj();
        }
        else {
            b = new ImageRequestOptions().b(b).aj();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> optionalFitCenter()
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).ak();
        }
        else {
            b = new ImageRequestOptions().b(b).ak();
        }
        return this;
    }

    /**
     * A single transformation goes to e; the optional form uses f, and the varargs form uses b.
     */
    public ImageRequestBuilder<TranscodeType> transform(com.a.a.d.n<Bitmap> transformation)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).e(transformation);
        }
        else {
            b = new ImageRequestOptions().b(b).e(transformation);
        }
        return this;
    }

    /**
     * Varargs: with no arguments, b receives an empty array, not null.
     */
    public ImageRequestBuilder<TranscodeType> transformations(com.a.a.d.n<Bitmap>... transformations)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).b(transformations);
        }
        else {
            b = new ImageRequestOptions().b(b).b(transformations);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> optionalTransformation(com.a.a.d.n<Bitmap> transformation)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).f(transformation);
        }
        else {
            b = new ImageRequestOptions().b(b).f(transformation);
        }
        return this;
    }

    /**
     * Class<T> and n<T> share T, so the transformation must match the resource class it is
     * registered for. The optional form uses d instead of c.
     */
    public <T> ImageRequestBuilder<TranscodeType> setTransformation(Class<T> resourceClass, com.a.a.d.n<T> transformation)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).c(resourceClass, transformation);
        }
        else {
            b = new ImageRequestOptions().b(b).c(resourceClass, transformation);
        }
        return this;
    }

    public <T> ImageRequestBuilder<TranscodeType> optionalSetTransformation(Class<T> resourceClass, com.a.a.d.n<T> transformation)
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).d(resourceClass, transformation);
        }
        else {
            b = new ImageRequestOptions().b(b).d(resourceClass, transformation);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> useAnimationPool()
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).al();
        }
        else {
            b = new ImageRequestOptions().b(b).al();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> onlyRetrieveFromCache()
    {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).am();
        }
        else {
            b = new ImageRequestOptions().b(b).am();
        }
        return this;
    }

    /**
     * Each cast below assumes super.a returns an ImageRequestBuilder. Any other type throws
     * ClassCastException here, at the call, not later.
     */
    public ImageRequestBuilder<TranscodeType> listener(com.a.a.h.f requestListener)
    {
        return (ImageRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    public ImageRequestBuilder<TranscodeType> transitionOptions(n<?, ? super TranscodeType> transitionOptions)
    {
        return (ImageRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    public ImageRequestBuilder<TranscodeType> thumbnailRequest(com.a.a.h.e<TranscodeType> thumbnailRequest)
    {
        return (ImageRequestBuilder<TranscodeType>) super.a(thumbnailRequest);
    }

    public ImageRequestBuilder<TranscodeType> thumbnail(com.a.a.l<TranscodeType> thumbnailRequest)
    {
        return (ImageRequestBuilder<TranscodeType>) super.a(thumbnailRequest);
    }

    public ImageRequestBuilder<TranscodeType> thumbnailScale(float multiplier)
    {
        return (ImageRequestBuilder<TranscodeType>) super.a(multiplier);
    }

    public ImageRequestBuilder<TranscodeType> loadModel(Object model)
    {
        return (ImageRequestBuilder<TranscodeType>) super.a(model);
    }

    public ImageRequestBuilder<TranscodeType> loadString(String string)
    {
        return (ImageRequestBuilder<TranscodeType>) super.a(string);
    }

    public ImageRequestBuilder<TranscodeType> loadUri(Uri uri)
    {
        return (ImageRequestBuilder<TranscodeType>) super.a(uri);
    }

    public ImageRequestBuilder<TranscodeType> loadFile(File file)
    {
        return (ImageRequestBuilder<TranscodeType>) super.a(file);
    }

    public ImageRequestBuilder<TranscodeType> loadResource(Integer resourceId)
    {
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    /**
     * Deprecated like the base a(URL) override that forwards here.
     */
    @Deprecated
    public ImageRequestBuilder<TranscodeType> loadUrl(URL string)
    {
        return (ImageRequestBuilder<TranscodeType>) super.a(string);
    }

    public ImageRequestBuilder<TranscodeType> loadBytes(byte[] model)
    {
        return (ImageRequestBuilder<TranscodeType>) super.a(model);
    }

    /**
     * The result is a separate builder; settings applied to it are not applied to this one through
     * this method.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> copy()
    {
        return (ImageRequestBuilder<TranscodeType>) super.b();
    }
}
