/*
 * Extensions on HackViewPagerAdapter. One loads an image into a view with Glide, showing the
 * default image while loading and on failure. The other resets the current photo's zoom.
 */
package com.solsavel.ifooddelivery.application.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solsavel.ifooddelivery.R

fun HackViewPagerAdapter.loadImage(url:String, imageView:ImageView){

    val requestOptions = RequestOptions()
            .placeholder(R.mipmap.ic_default_image)
            .error(R.mipmap.ic_default_image)
    Glide.with(context()).load(url).apply(requestOptions).into(imageView)
}

fun HackViewPagerAdapter.resetThePhotoView() {
    // Reset the current photo view's zoom to its minimum scale (1.0f if unavailable).
    if (currentImagePhotoView() != null) {
        // Passing true animates the zoom change.
        currentImagePhotoView()?.setScale(currentImagePhotoView()?.minimumScale?:1.0f, true)
    }
}
