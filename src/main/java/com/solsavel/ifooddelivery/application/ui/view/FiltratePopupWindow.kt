/*
 * Builds a filter popup that covers half the screen from one inflated layout and fills three lists
 * in it: discounts in a two-column grid, cuisines in a three-column grid and areas in a single
 * column. Each init method looks up its RecyclerView in the content view, installs a new adapter
 * built from the caller's list and click listener, and keeps the view in a field so that
 * setItemStatus can reach that adapter later. The clear and sure buttons are returned so the
 * caller can attach its own handlers, and showPopupWindow toggles the popup below an anchor view.
 */
package com.solsavel.ifooddelivery.application.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.home.AreaItemEntity
import com.solsavel.ifooddelivery.logic.data.home.CuisineItemEntity
import com.solsavel.ifooddelivery.logic.data.home.DiscountItemEntity
import com.solsavel.ifooddelivery.logic.ui.home.adapter.AreaClickListener
import com.solsavel.ifooddelivery.logic.ui.home.adapter.SearchAreaRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.home.adapter.CuisineClickListener
import com.solsavel.ifooddelivery.logic.ui.home.adapter.SearchCuisineRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.home.adapter.DiscountItemClickListener
import com.solsavel.ifooddelivery.logic.ui.home.adapter.SearchDiscountRecyclerViewAdapter

@SuppressLint("InflateParams")
class FiltratePopupWindow(val context:Context) : PopupWindow() {
    /**
     * These stay null until the matching init method runs, and setItemStatus skips any list whose
     * field is still null.
     */
    private var discountRecyclerView: RecyclerView? = null
    private var cuisineRecyclerView: RecyclerView? = null
    private var areaRecyclerView: RecyclerView? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.choose_popupwindow, null)
        // 屏幕高度
        val manager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The display height is in pixels, and the popup takes half of it, so 1920 gives a popup
        // 960 tall.
        val rootHeight: Int = manager.defaultDisplay.height

        this.contentView = view
        this.height = rootHeight / 2 // 动态获取popupwindow高度
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.isFocusable = true
        // With outside touches enabled and a background drawable set, a touch outside the popup
        // can dismiss it.
        this.isOutsideTouchable = true
        this.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context,R.color.colorWhite)))
        this.animationStyle = R.style.popupWindowAnim
    }

    fun initDiscountView(discountList: List<DiscountItemEntity>?, mDiscountClick: DiscountItemClickListener) {
        discountRecyclerView = contentView.findViewById(R.id.recycler_view_discount)
        // Nested scrolling is turned off, so this list does not join in a parent's nested
        // scrolling.
        discountRecyclerView?.isNestedScrollingEnabled = false
        discountRecyclerView?.layoutManager =
                GridLayoutManager(context, 2)
        discountRecyclerView?.adapter =
                SearchDiscountRecyclerViewAdapter(
                        context,
                        discountList,
                        mDiscountClick
                )
        (discountRecyclerView?.adapter as? SearchDiscountRecyclerViewAdapter)?.notifyDataSetChanged()
    }

    fun initCuisineView(cuisineList: List<CuisineItemEntity>?, mCuisineClick: CuisineClickListener) {
        cuisineRecyclerView = contentView.findViewById(R.id.recycler_view_cuisine)
        cuisineRecyclerView?.isNestedScrollingEnabled = false
        // Uses three columns, where the discount grid uses two.
        cuisineRecyclerView?.layoutManager =  GridLayoutManager(context, 3)
        cuisineRecyclerView?.adapter = SearchCuisineRecyclerViewAdapter(context, cuisineList, mCuisineClick)
        (cuisineRecyclerView?.adapter as? SearchCuisineRecyclerViewAdapter)?.notifyDataSetChanged()
    }

    fun initAreaView(areaList: List<AreaItemEntity>?, mAreaClick: AreaClickListener) {
        areaRecyclerView = contentView.findViewById(R.id.recycler_view_area)
        areaRecyclerView?.isNestedScrollingEnabled = false
        // Areas are shown in one vertical column rather than a grid.
        areaRecyclerView?.layoutManager =
                LinearLayoutManager(context)
        areaRecyclerView?.adapter = SearchAreaRecyclerViewAdapter(context, areaList, mAreaClick)
        (areaRecyclerView?.adapter as? SearchAreaRecyclerViewAdapter)?.notifyDataSetChanged()
    }

    /**
     * Returns the button unwired, so the caller attaches the click handler, and each call repeats
     * the lookup.
     */
    fun clear(): Button {
        return contentView.findViewById(R.id.btn_search_clear)
    }

    fun sure(): Button {
        return contentView.findViewById(R.id.btn_search_sure)
    }

    /**
     * Works as a toggle, so a call while the popup is open dismisses it, and the anchor is used
     * only when showing.
     */
    fun showPopupWindow(view: View) {
        if (this.isShowing) {
            this.dismiss()
        } else {
            this.showAsDropDown(view)
        }
    }

    /**
     * Forwards each position to its own adapter, and a list whose init method has not run is
     * skipped without error.
     */
    fun setItemStatus(discountPosition:Int, cuisinePosition: Int, areaPosition: Int){
        (discountRecyclerView?.adapter as? SearchDiscountRecyclerViewAdapter)?.setStatus(discountPosition)
        (cuisineRecyclerView?.adapter as? SearchCuisineRecyclerViewAdapter)?.setStatus(cuisinePosition)
        (areaRecyclerView?.adapter as? SearchAreaRecyclerViewAdapter)?.setStatus(areaPosition)
    }
}
