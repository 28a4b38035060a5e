/*
 * Returns true once the activity's pager has been found. It decides whether the locked flag gets
 * saved.
 */
package com.solsavel.ifooddelivery.application.ui.activity

import com.solsavel.ifooddelivery.application.ui.view.HackyViewPager

fun SliderPhotoViewActivity.isViewPagerActive():Boolean{
    return vp_photo != null && vp_photo is HackyViewPager
}
