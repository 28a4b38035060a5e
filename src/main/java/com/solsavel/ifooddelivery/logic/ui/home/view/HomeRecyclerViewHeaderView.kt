/*
 * Inflates the home list header layout and keeps references to its advert loop view and menu view,
 * so code holding the header can reach both children directly after construction.
 */
package com.solsavel.ifooddelivery.logic.ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.solsavel.ifooddelivery.R

class HomeRecyclerViewHeaderView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    var mAdvertView: HomeHeadAdvertLoopView
    var mMenuView: HomeMenuView

    init {
        View.inflate(context, R.layout.home_recycler_header_view, this) //初始化控件
        mAdvertView = findViewById<HomeHeadAdvertLoopView>(R.id.home_head_advert_view)
        mMenuView = findViewById<HomeMenuView>(R.id.home_head_menu_view)
    }
}
