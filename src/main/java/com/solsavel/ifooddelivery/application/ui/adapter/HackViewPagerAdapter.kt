/*
 * Pages a list of image URLs as zoomable PhotoViews, making each view when the pager asks and
 * removing it when the page is dropped. It remembers the page the pager marks as primary, so
 * callers can reach the visible PhotoView.
 */
package com.solsavel.ifooddelivery.application.ui.adapter

import android.app.Activity
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.github.chrisbanes.photoview.PhotoView

/**
 * One zoomable PhotoView per image URL.
 */
class HackViewPagerAdapter(private val activity: Activity, private val images: ArrayList<String>?) : PagerAdapter() {

    private var current: PhotoView? = null

    fun context(): Context = activity

    fun currentImagePhotoView() = current

    /**
     * A null list gives zero pages, so the !! in instantiateItem is not reached then.
     */
    override fun getCount() = images?.size ?: 0

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PhotoView(activity)
        loadImage(images!![position], photoView)
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return photoView
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        current = item as PhotoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /**
     * Each page object is its own view, so an identity check is enough.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item
}
