/*
 * Fills ImageWrapView with EvaluateImageView children, capped at MAX_SIZE. Each child loads its
 * URL with Glide, using a default image as placeholder and on error and a fixed override size. A
 * click reports the image's position through onImageClick. addAll clears existing children first,
 * so repeated calls replace the images rather than append them.
 */
package com.solsavel.ifooddelivery.application.ui.view.wraplayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solsavel.ifooddelivery.R

fun EvaluateImageView.loadImg(url: String) {
    val requestOptions = RequestOptions()
        .placeholder(R.mipmap.ic_default_image)
        .error(R.mipmap.ic_default_image)
        .override(context.resources.getDimensionPixelSize(R.dimen.evaluate_size))
        .fitCenter()
    Glide.with(context)
        .load(url)
        .apply(requestOptions)
        .into(mImageView)
}

private fun ImageWrapView.addImages(imageUrls: MutableList<String>) {
    val size = imageUrls.size
    // URLs past MAX_SIZE are dropped; if MAX_SIZE were 9, a list of 12 would add only the first 9.
    val maximumSize = if (size > MAX_SIZE) {
        MAX_SIZE
    } else {
        size
    }

    for (i in 0 until maximumSize) {
        val evaluateImageView = EvaluateImageView(context)
        evaluateImageView.loadImg(imageUrls[i])
        // Each lambda captures its own loop value of i, so every child reports its own index.
        evaluateImageView.setOnClickListener { onImageClick?.invoke(i) }
        addView(evaluateImageView)
    }
}

fun ImageWrapView.addAll(imageUrls: MutableList<String>?) {
    removeAllViews()
    if (!imageUrls.isNullOrEmpty()) {
        addImages(imageUrls)
    }
}
