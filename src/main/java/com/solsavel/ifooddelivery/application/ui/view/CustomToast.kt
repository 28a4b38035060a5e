/*
 * Builds short toasts from a custom layout that shows a text and an icon, taken from a string or a
 * string resource. Each instance holds one Toast, built in init. The companion's factories create
 * a CustomToast and either return it to the caller or show it at once, centered.
 */
package com.solsavel.ifooddelivery.application.ui.view

import android.content.Context
import android.support.annotation.StringRes
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.solsavel.ifooddelivery.R

class CustomToast(context: Context, content: String, icon: Int) {
    private val toast: Toast

    fun show() {
        toast.show()
    }


    /**
     * Forces center gravity with zero offsets, which overrides any earlier setGravity call on this
     * instance.
     */
    fun showCenter() {
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int) {
        toast.setGravity(gravity, xOffset, yOffset)
    }

    companion object {
        fun makeText(context: Context, content: String, icon: Int): CustomToast {

            return CustomToast(context, content, icon)
        }

        fun makeText(context: Context, @StringRes strRes: Int, icon: Int): CustomToast {
            val string = context.resources.getString(strRes)
            return CustomToast(context, string, icon)
        }

        fun showCenter(context: Context, @StringRes strRes: Int, icon: Int) {
            // The not-logged-in message is never shown through this overload; showResource and
            // showWithIcon call it, so the same skip applies to them.
            if (strRes == R.string.not_login)
                return

            val string = context.resources.getString(strRes)
            CustomToast(context, string, icon).showCenter()
        }

        fun showCenter(context: Context, content: String, icon: Int) {
            CustomToast(context, content, icon).showCenter()
        }

        // Other names the callers use for makeText and showCenter.
        fun make(context: Context, content: String, icon: Int) = makeText(context, content, icon)
        fun make(context: Context, @StringRes strRes: Int, icon: Int) = makeText(context, strRes, icon)
        /**
         * show, like make, build and makeToast, returns the unshown CustomToast from makeText; the
         * caller must still call show or showCenter on it.
         */
        fun show(context: Context, content: String, icon: Int) = makeText(context, content, icon)
        fun show(context: Context, @StringRes strRes: Int, icon: Int) = makeText(context, strRes, icon)
        fun build(context: Context, @StringRes strRes: Int, icon: Int) = makeText(context, strRes, icon)
        fun makeToast(context: Context, @StringRes strRes: Int, icon: Int) = makeText(context, strRes, icon)
        fun showText(context: Context, content: String, icon: Int) = showCenter(context, content, icon)
        fun showResource(context: Context, @StringRes strRes: Int, icon: Int) = showCenter(context, strRes, icon)
        fun showWithIcon(context: Context, @StringRes strRes: Int, icon: Int) = showCenter(context, strRes, icon)

    }

    init {
        val toastView = View.inflate(context, R.layout.my_toast_layout, null)
        val tvContent =  toastView.findViewById<TextView>(R.id.tv_content)
        val ivIcon =  toastView.findViewById<ImageView>(R.id.icon_attention)
        tvContent.setText(content)
        // icon is a drawable resource id passed to setImageResource.
        ivIcon.setImageResource(icon)
        toast = Toast(context)
        // The duration is fixed at short, and no member changes it.
        toast.duration = Toast.LENGTH_SHORT
        toast.view = toastView
    }
}
