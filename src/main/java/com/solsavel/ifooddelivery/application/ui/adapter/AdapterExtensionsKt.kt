package com.solsavel.ifooddelivery.application.ui.adapter

import android.widget.ImageView
import com.a.a.e_2
import com.a.a.h.f
import com.solsavel.ifooddelivery.R

fun HackViewPagerAdapter.loadImage(url:String, imageView:ImageView){

    val requestOptions = f()
            .f(R.mipmap.ic_default_image)
            .h(R.mipmap.ic_default_image)
    e_2.c(context()).a(url).a(requestOptions).a(imageView)
}

/**
 * Called from onPageSelected, so a zoomed photo is reset when the page changes.
 */
fun HackViewPagerAdapter.resetThePhotoView() {
    // Reset the current photo view's zoom to its minimum scale (1.0f if unavailable).
    if (currentImagePhotoView() != null) {
        // Passing true animates the zoom back instead of snapping to it.
        currentImagePhotoView()?.setScale(currentImagePhotoView()?.minimumScale?:1.0f, true)
    }
}
