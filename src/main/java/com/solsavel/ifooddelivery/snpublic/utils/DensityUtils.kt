package com.solsavel.ifooddelivery.snpublic.utils

import android.content.Context

object DensityUtils {
    fun dip2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun dp2px(context: Context, dp: Int): Int = dip2px(context, dp)
}
