package com.solsavel.ifooddelivery.snpublic.utils

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast
import com.solsavel.ifooddelivery.R

/**
 * Sn toast util
 */
object ToastUtil {

    // Callers reach the object also as ToastUtil.instance.
    val instance = this

    /**
     * Toast show
     */
    fun short(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Short toast for a string resource; the not-login message is not shown.
     *
     * @param context Context
     * @param msgResId Message id
     */
    fun showToastResId(context: Context, @StringRes msgResId: Int?) {
        msgResId?.let {
            if (it == R.string.not_login) {
                return
            }
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        }
    }

}
