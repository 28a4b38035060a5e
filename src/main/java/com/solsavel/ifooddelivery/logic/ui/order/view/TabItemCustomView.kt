/*
 * Shows a tab title with a count badge and recolours both texts when the tab's selected state
 * changes. Callers change entity and then call updateViews to redraw. Selection changes also
 * redraw.
 */
package com.solsavel.ifooddelivery.logic.ui.order.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.solsavel.ifooddelivery.R
import kotlinx.android.synthetic.main.view_tab_item.view.*

class TabItemCustomView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {
    val entity = TabItemEntity()

    init {
        View.inflate(context, R.layout.view_tab_item, this)

        updateViews()
    }

    // The badge hides at zero and caps at 99+ above 99, so 150 shows 99+. Any other count,
    // negatives included, shows as its number, so 42 shows 42.
    fun updateViews() {
        tv_tab_title.text = entity.title
        if (entity.count == 0) {
            tv_tab_count.visibility = View.GONE
        } else if (entity.count > 99) {
            tv_tab_count.text = "99+"
            tv_tab_count.visibility = View.VISIBLE
        } else {
            tv_tab_count.text = entity.count.toString()
            tv_tab_count.visibility = View.VISIBLE
        }

    }

    private fun setSelectedStyle() {
        tv_tab_title.setTextColor(resources.getColor(R.color.colorWhite))
        tv_tab_count.setTextColor(resources.getColor(R.color.colorWhite))

        updateViews()
    }

    private fun setUnselectedStyle() {
        tv_tab_title.setTextColor(resources.getColor(R.color.colorGrayWhite))
        tv_tab_count.setTextColor(resources.getColor(R.color.colorGrayWhite))

        updateViews()
    }

    // Switches both texts between white and gray-white, then redraws from entity.
    override fun setSelected(selected: Boolean) {
        if(selected){
            setSelectedStyle()
        } else {
            setUnselectedStyle()
        }
    }
}
