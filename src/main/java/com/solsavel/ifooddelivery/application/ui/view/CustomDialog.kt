/*
 * A centered dialog built from R.layout.layout_dialog, whose title, content, cancel and commit
 * views become visible only when a Builder setter gives them text. CustomDialog inflates that
 * layout and sizes its window once, at construction. Builder creates one dialog up front, and each
 * setter edits that dialog's views directly and returns the Builder for chaining. The commit click
 * handler is attached as soon as its setter runs. The cancel callback is only stored, and build()
 * wires it to the button, so build() must be called before the cancel button reacts.
 */
package com.solsavel.ifooddelivery.application.ui.view

import android.app.Dialog
import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.solsavel.ifooddelivery.R

class CustomDialog(context: Context) : Dialog(context, R.style.BottomDialogStyle) {

    init {
        val layout = View.inflate(context, R.layout.layout_dialog, null)
        setContentView(layout)

        val window = window
        // The !! throws if the dialog has no window; the later uses rely on the resulting non-null
        // smart cast.
        window!!.setGravity(Gravity.CENTER)

        // Dialog takes four fifths of the screen width
        val dm = window.windowManager.defaultDisplay
        val lp = window.attributes
        // Multiplying before dividing keeps integer division from dropping to zero: a 1080-pixel
        // width gives 1080 * 4 = 4320, then 4320 / 5 = 864.
        lp.width = (dm.width * 4 / 5).toInt()
    }


    /**
     * Holds one dialog created when the Builder is constructed, so every setter and each build()
     * call work on that same instance.
     */
    class Builder(private val context: Context) {

        private val dialog: CustomDialog

        /**
         * Stays null unless setOnCancelButtonClick is called. It is read at click time, so setting
         * it after build() still takes effect.
         */
        private var cancelListener: ((CustomDialog) -> Unit)? = null

        init {
            dialog = CustomDialog(context)
        }

        fun setTitle(@StringRes titleResId: Int): Builder {
            dialog.findViewById<TextView>(R.id.tv_title).text = context.getString(titleResId)
            dialog.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            return this
        }

        fun setTitle(title: String): Builder {
            dialog.findViewById<TextView>(R.id.tv_title).text = title
            dialog.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            return this
        }

        fun setContent(@StringRes contentResId: Int): Builder {
            dialog.findViewById<TextView>(R.id.tv_content).text = context.getString(contentResId)
            dialog.findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
            return this
        }

        fun setContent(content: String): Builder {
            dialog.findViewById<TextView>(R.id.tv_content).text = content
            dialog.findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
            return this
        }

        fun setCancelText(@StringRes stringResId: Int): Builder {
            dialog.findViewById<Button>(R.id.btn_cancel).text = context.getString(stringResId)
            dialog.findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
            return this
        }

        fun setCancelText(string: String): Builder {
            dialog.findViewById<Button>(R.id.btn_cancel).text = string
            dialog.findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
            return this
        }

        fun setCancelTextColor(@ColorRes color: Int): Builder {
            dialog.findViewById<Button>(R.id.btn_cancel).setTextColor(
                    ContextCompat.getColor(context, color))
            return this
        }

        fun setCommitText(@StringRes stringResId: Int): Builder {
            dialog.findViewById<Button>(R.id.btn_commit).text = context.getString(stringResId)
            // Showing the commit button also reveals the line view. The cancel setters leave the
            // line view hidden.
            dialog.findViewById<View>(R.id.line).visibility = View.VISIBLE
            dialog.findViewById<Button>(R.id.btn_commit).visibility = View.VISIBLE
            return this
        }

        fun setCommitText(string: String): Builder {
            dialog.findViewById<Button>(R.id.btn_commit).text = string
            dialog.findViewById<View>(R.id.line).visibility = View.VISIBLE
            dialog.findViewById<Button>(R.id.btn_commit).visibility = View.VISIBLE
            return this
        }

        /**
         * Replaces any earlier commit handler. Unlike cancel, nothing dismisses the dialog here,
         * so the callback must dismiss it if needed.
         */
        fun setOnCommitButtonClick(onCommitButtonClick: (CustomDialog) -> Unit): Builder {
            dialog.findViewById<View>(R.id.btn_commit).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            onCommitButtonClick(dialog)
                        }
                    })
            return this
        }

        fun setOnCancelButtonClick(onCancelButtonClick: (CustomDialog) -> Unit): Builder {
            cancelListener = onCancelButtonClick
            return this
        }

        /**
         * One flag controls both back-key cancellation and taps outside the dialog.
         */
        fun setCancelable(cancelable: Boolean): Builder {
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)

            return this
        }

        fun getContext(): Context {
            return context
        }

        fun build(): CustomDialog {
            // Cancel button always dismisses, then notifies the optional listener
            dialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            dialog.dismiss()
                            cancelListener?.invoke(dialog)
                        }
                    })

            return dialog
        }
    }
}
