/*
 * Converts dp to pixels by handing off to DensityUtil.dpToPx; dip2px and dp2px give the same
 * result.
 */
package com.solsavel.ifooddelivery.snpublic.utils

import android.content.Context
import com.solsavel.ifooddelivery.logic.ui.store.image.DensityUtil

object DensityUtils {
    fun dip2px(context: Context, dp: Int): Int = DensityUtil.dpToPx(context, dp)

    fun dp2px(context: Context, dp: Int): Int = dip2px(context, dp)
}
