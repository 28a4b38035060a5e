/*
 * Shows one app-wide, non-cancelable progress dialog and hides it again on request. The three
 * cached fields decide whether a call to show can reuse the current dialog or must first dismiss
 * it and build a new one. The single-argument helpers all route into show(context, content), and
 * dismiss() only hides whatever dialog was last built.
 */
package com.solsavel.ifooddelivery.snpublic.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.solsavel.ifooddelivery.R

@SuppressLint("StaticFieldLeak")
object LoadingDialogUtils {
    /**
     * Holds the most recently built dialog, which is null until the first show call.
     */
    private var dialog: MaterialDialog? = null
    private var cachedContext: Context? = null
    /**
     * Holds the title resource the current dialog was built with, where null means a dialog with
     * no title.
     */
    private var cachedTitle: Int? = null
    fun show(context: Context) {
        show(context, null)
    }

    /**
     * The dialog is reused only for the same context and title, since a built MaterialDialog
     * keeps its title.
     */
    fun show(context: Context, @StringRes content: Int?) {
        // The comparison uses equals, so the first call always builds a dialog because both caches
        // start null. For example, show(a) followed by showLoading(a) rebuilds the dialog, because
        // the title changes from null to R.string.loading.
        if (cachedContext != context || cachedTitle != content) {
            // A destroyed screen has already lost its windows, and dismissing its dialog would throw.
            if ((cachedContext as? Activity)?.isDestroyed != true) dialog?.dismiss()
            cachedContext = context
            cachedTitle = content
            // Both builders assign the shared dialog field, which the show call after this block
            // then displays.
            if (content == null) createDialog(context) else createDialogWithTitle(context, content)
        }
        (dialog ?: return).show()
    }

    fun showWithTitle(context: Context, @StringRes title: Int) = show(context, title)

    fun showLoading(context: Context) = show(context, R.string.loading)

    /**
     * This does nothing if no dialog has been built, and the cached context and title are kept so
     * a later show can reuse the same dialog.
     */
    fun dismiss() {
        (dialog ?: return).dismiss()
    }

    /**
     * progress(true, 0) makes the spinner indeterminate, and cancelable(false) stops back presses
     * or outside taps from closing it, so only dismiss() closes it.
     */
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
