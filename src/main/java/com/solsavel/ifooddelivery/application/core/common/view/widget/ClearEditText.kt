/*
 * Adds a clear button to an EditText. The icon sits in the right drawable slot and appears only
 * while the field has focus and text. Each focus change and text edit recomputes the icon, and a
 * tap that lifts inside that slot empties the field.
 */
package com.solsavel.ifooddelivery.application.core.common.view.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import com.solsavel.ifooddelivery.R

/**
 * An EditText showing a clear icon at its end while it has focus and text; tapping the icon empties it.
 */
class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = android.R.attr.editTextStyle)
    : AppCompatEditText(context, attrs, defStyleAttr) {

    private val clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_fork)!!.apply {
        // The icon is a square 1.2 times the text size. For example, 40px text gives a 48px icon.
        val size = (textSize * 1.2f).toInt()
        setBounds(0, 0, size, size)
    }

    init {
        setOnFocusChangeListener { _, _ -> updateClearIcon() }
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateClearIcon()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun updateClearIcon() {
        val icon = if (hasFocus() && length() > 0) clearIcon else null
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], icon, compoundDrawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
                && event.x >= width - paddingRight - clearIcon.bounds.width()) {
            // Setting empty text fires the watcher, which then hides the icon.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
