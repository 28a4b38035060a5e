package com.solsavel.ifooddelivery.snpublic.utils

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.solsavel.ifooddelivery.R

@SuppressLint("StaticFieldLeak")
object LoadingDialogUtils {
    private var dialog: MaterialDialog? = null
    private var cachedContext: Context? = null
    fun show(context: Context) {
        if (cachedContext != context) {
            cachedContext = context
            createDialog(context)
        }
        (dialog ?: return).show()
    }

    fun show(context: Context, @StringRes content: Int) {
        if (cachedContext != context) {
            cachedContext = context
            createDialogWithTitle(context, content)
        }
        (dialog ?: return).show()
    }

    fun showLoading(context: Context) {
        if (cachedContext != context) {
            cachedContext = context
            createDialogWithTitle(context, R.string.loading)
        }
        dialog?.builder?.title(R.string.loading)
        dialog?.show()
    }

    fun dismiss() {
        (dialog ?: return).dismiss()
    }

    private fun createDialog(context: Context) {
        dialog = MaterialDialog.Builder(context)
            .progress(true, 0)
            .cancelable(false)
            .build()
    }

    private fun createDialogWithTitle(context: Context, titleResId: Int) {
        dialog = MaterialDialog.Builder(context).title(titleResId)
            .progress(true, 0)
            .cancelable(false)
            .build()
    }
}
