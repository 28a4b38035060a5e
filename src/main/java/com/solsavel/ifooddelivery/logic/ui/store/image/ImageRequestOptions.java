package com.solsavel.ifooddelivery.logic.ui.store.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type ImageRequestManager and ImageRequestBuilder store; RequestOptions' setters and
 * clone() keep it, since they return this or a copy of it.
 */
public final class ImageRequestOptions extends RequestOptions {
}
