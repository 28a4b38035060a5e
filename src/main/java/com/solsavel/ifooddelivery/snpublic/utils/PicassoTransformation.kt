/*
 * Picasso transformation that shrinks an image to the width of its target view while keeping the
 * aspect ratio, and never makes an image larger.
 */
package com.solsavel.ifooddelivery.snpublic.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.squareup.picasso.Transformation

class PicassoTransformation(image: ImageView) : Transformation {
    var imageView: ImageView = image

    override fun key(): String {
        // The cache key includes the view width, so Picasso caches a separate result for each
        // width.
        return "transformation" + " desiredWidth" + imageView.width
    }

    override fun transform(source: Bitmap): Bitmap {
        val targetWidth: Int = imageView.width

        //如果图片小于设置的宽度，则返回原图
        if (source.width == 0 || source.width < targetWidth)
            // An image that is already narrower than the view is passed through unchanged.
            return source

        var aspectRatio: Double = source.height.toDouble() / source.width.toDouble()
        // A 1000x500 source with a view width of 400 gives a ratio of 0.5 and a target of 400x200.
        var targetHeight = (targetWidth * aspectRatio).toInt()
        // A view that has not been laid out has width 0, which gives a height of 0, so the source
        // is returned as it is.
        if (targetHeight != 0 && targetWidth != 0) {
            val target = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false)
            if (target != source) {
                // Same bitmap is returned if sizes are the same
                source.recycle()
            }
            return target
        }
        return source
    }
}
