/*
 * Forwards Glide's setup hooks to one ImageLoaderModule, excludes no other modules, and makes each
 * request manager Glide creates an ImageRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoaderModule;
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for ImageLoaderModule: Glide loads this class by
 * name and creates its request managers as ImageRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * The single instance that receives each delegated call, so options and components come from
     * the same object.
     */
    private final ImageLoaderModule appGlideModule = new ImageLoaderModule();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no other Glide module classes are skipped.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference serves as the factory, so Glide gets an ImageRequestManager
        // instead of its default manager.
        return ImageRequestManager::new;
    }
}
