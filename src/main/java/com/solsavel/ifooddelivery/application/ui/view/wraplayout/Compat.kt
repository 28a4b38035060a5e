/*
 * Resolves a view's start and end padding through one implementation chosen when the companion
 * object is first initialized. On API 17 and above the implementation reads the view's relative
 * paddingStart and paddingEnd; below that it falls back to paddingLeft and paddingRight, so start
 * always means left there. Callers go through the companion's functions, which only delegate to
 * IMPL.
 */
package com.solsavel.ifooddelivery.application.ui.view.wraplayout

import android.annotation.TargetApi
import android.os.Build
import android.view.View

internal class Compat {
    internal interface CompatPlusImpl {
        fun getPaddingStart(view: View): Int
        fun getPaddingEnd(view: View): Int
    }

    internal open class BaseCompatPlusImpl : CompatPlusImpl {
        override fun getPaddingStart(view: View): Int {
            return view.paddingLeft
        }

        override fun getPaddingEnd(view: View): Int {
            return view.paddingRight
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    internal class JbMr1CompatPlusImpl : BaseCompatPlusImpl() {

        override fun getPaddingStart(view: View): Int {
            return view.paddingStart
        }

        override fun getPaddingEnd(view: View): Int {
            return view.paddingEnd
        }
    }

    companion object {
        /**
         * Assigned in the init block below before any companion function can run, which is why it
         * needs no initializer.
         */
        internal var IMPL: CompatPlusImpl

        init {
            // Relative (start/end) padding is only available from API 17 on
            IMPL = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                JbMr1CompatPlusImpl()
            } else {
                BaseCompatPlusImpl()
            }
        }

        fun getPaddingStart(view: View): Int {
            return IMPL.getPaddingStart(view)
        }

        fun getPaddingEnd(view: View): Int {
            return IMPL.getPaddingEnd(view)
        }
    }
}
