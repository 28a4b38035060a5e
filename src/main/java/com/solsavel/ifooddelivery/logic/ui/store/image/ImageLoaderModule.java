package com.solsavel.ifooddelivery.logic.ui.store.image;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; com.bumptech.glide.GeneratedAppGlideModuleImpl delegates to it.
 */
@GlideModule(glideName = "ImageLoader")
public final class ImageLoaderModule extends AppGlideModule {
}
