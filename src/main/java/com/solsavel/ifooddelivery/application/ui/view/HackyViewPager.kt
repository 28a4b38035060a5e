package com.solsavel.ifooddelivery.application.ui.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * ViewPager for zoomable photos: it can be locked against paging, and it ignores the
 * IllegalArgumentException that a pinch inside a PhotoView can raise while intercepting.
 */
class HackyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var locked = false

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    fun isLocked() = locked

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (locked) return false
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent) = !locked && super.onTouchEvent(ev)
}
