/*
 * Decodes the local file at absPath through Glide, downsampled to the width and height Boxing asks
 * for and center-cropped to fill the ImageView.
 */
package com.solsavel.ifooddelivery.snpublic.boxing

import android.widget.ImageView
import com.bilibili.boxing.loader.IBoxingMediaLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File

/**
 * Boxing's picker thumbnails through Glide.
 */
class BoxingMediaLoaderImpl : IBoxingMediaLoader {
    override fun displayThumbnail(img: ImageView, absPath: String, width: Int, height: Int) {
        Glide.with(img).load(File(absPath)).apply(RequestOptions().override(width, height).centerCrop()).into(img)
    }
}
