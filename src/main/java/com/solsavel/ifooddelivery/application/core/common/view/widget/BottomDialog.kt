/*
 * A dialog pinned to the bottom of the screen, built through the nested Builder, which inflates
 * the layout once and then fills in or reveals views on that same instance with each call. The
 * title and button areas are shown only when their setters run, and items() adds one row per
 * string. build() attaches dismiss to the cancel view and returns the instance, so cancel does
 * nothing on a dialog that never went through build().
 */
package com.solsavel.ifooddelivery.application.core.common.view.widget

import android.app.Dialog
import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solsavel.ifooddelivery.R

/**
 * The private constructor means instances can only be made through Builder.
 */
class BottomDialog private constructor(context: Context) : Dialog(context, R.style.BottomDialogStyle) {

    init {
        setContentView(View.inflate(context, R.layout.layout_bottom_dialog, null))
        window.setGravity(Gravity.BOTTOM)
        // With bottom gravity, y is measured upward from the bottom edge, so the window sits 10
        // pixels above it.
        window.attributes.y = 10
        // Stretches the window to the full display width.
        window.attributes.width = window.windowManager.defaultDisplay.width
    }

    class Builder(val context: Context) {
        /**
         * The dialog is created up front, so each setter edits live views; a later call to
         * setTitle or setButtonText overwrites the earlier one.
         */
        private val dialog: BottomDialog = BottomDialog(context)

        fun setTitle(@StringRes titleResId: Int): Builder {
            dialog.findViewById<TextView>(R.id.tv_dialog_title).text= context.getString(titleResId)
            dialog.findViewById<TextView>(R.id.tv_dialog_title).visibility = View.VISIBLE
            return this
        }

        fun setTitle(title: String): Builder {
            dialog.findViewById<TextView>(R.id.tv_dialog_title).text= title
            dialog.findViewById<TextView>(R.id.tv_dialog_title).visibility = View.VISIBLE
            return this
        }

        fun setButtonText(@StringRes textResId: Int): Builder {
            dialog.findViewById<TextView>(R.id.tv_dialog_button).text= context.getString(textResId)
            dialog.findViewById<LinearLayout>(R.id.ll_button).visibility = View.VISIBLE
            return this
        }

        fun setButtonText(text: String): Builder {
            dialog.findViewById<TextView>(R.id.tv_dialog_button).text= text
            dialog.findViewById<LinearLayout>(R.id.ll_button).visibility = View.VISIBLE
            return this
        }

        fun setButtonTextColor(@ColorRes colorResId: Int): Builder {
            dialog.findViewById<TextView>(R.id.tv_dialog_button).setTextColor(context.resources.getColor(colorResId))
            return this
        }

        /**
         * The click does not dismiss the dialog; the callback gets the dialog so it can call
         * dismiss itself if it wants to.
         */
        fun setOnButtonClick(onButtonClick: (dialog: BottomDialog) -> Unit) : Builder {
            dialog.findViewById<TextView>(R.id.tv_dialog_button).setOnClickListener {
                onButtonClick(dialog)
            }
            return this
        }

        /**
         * An empty array hides the item group. Rows are appended, so calling this twice shows both
         * lists. Each row keeps its own index: for ["A","B"], tapping B passes 1. Every tap
         * dismisses the dialog, even when the callback is null.
         */
        fun items(items: Array<String>, onDialogItemClick: ((dialog: BottomDialog, position: Int) -> Unit)?) : Builder {
            if (items.isEmpty()) {
                dialog.findViewById<LinearLayout>(R.id.dialog_item_view_group).visibility = View.GONE
            } else {
                for (index in items.indices) {
                    val itemView = View.inflate(context, R.layout.item_bottom_dialog, null)
                    itemView.findViewById<TextView>(R.id.tv_dialog_item).let {
                        it.text = items[index]
                        it.setOnClickListener {
                            onDialogItemClick?.invoke(dialog, index)
                            dialog.dismiss()
                        }
                    }
                    dialog.findViewById<LinearLayout>(R.id.dialog_item_view_group).addView(itemView)
                }
                dialog.findViewById<LinearLayout>(R.id.dialog_item_view_group).visibility = View.VISIBLE
            }
            return this
        }

        fun build(): BottomDialog {
            // The cancel listener is attached here rather than in init, so it exists only once
            // build() has been called.
            dialog.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
                dialog.dismiss()
            }
            return dialog
        }
    }
}
