/*
 * Two vertical lists are kept in step: a category list on the left and a food menu list with
 * sticky headers on the right. A category click selects that category, then scrolls the menu so
 * the category's first item sits 28dp below the top of the list. Scrolling the menu by hand
 * selects the category of the first fully visible item. Shared flags let one scroll callback
 * finish a two-step jump or skip a single sync.
 */
package com.solsavel.ifooddelivery.logic.ui.home.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpFragment
import com.solsavel.ifooddelivery.logic.biz.presenter.MerchantMenuPresenter
import com.solsavel.ifooddelivery.logic.ui.home.adapter.FoodKindRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.home.adapter.FoodMenuRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.home.adapter.StickyHeaderDecoration
import com.solsavel.ifooddelivery.logic.ui.home.contract.MerchantMenuContract
import com.solsavel.ifooddelivery.logic.ui.order.adapter.OnItemClickListener
import kotlinx.android.synthetic.main.fragment_merchant_menu_layout.*

class MenuFragment : BaseMvpFragment<MerchantMenuContract.View, MerchantMenuPresenter>(), MerchantMenuContract.View {
    // Menu item index to align once it is on screen; set by moveToPosition when the target lies
    // past the last visible item.
    var movePosition = 0
    private var isMove = false
    // Set after a category click so that the next scroll callback does not reselect a category
    // from the menu's position.
    private var isChangeByCategoryClick = false
    private var oldSelectedPosition = 0

    override fun createPresenter(): MerchantMenuPresenter {
        return MerchantMenuPresenter(this)
    }

    override fun showLoadingProgress() {

    }

    override fun dismissLoadingProgress() {

    }

    override fun onError(errMsgResId: Int?) {

    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_merchant_menu_layout
    }

    // Both lists use vertical LinearLayoutManagers, and the scroll listener reads the menu's
    // layout manager and adapter through casts, so both must keep these types.
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        kind_recycler_view.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = FoodKindRecyclerViewAdapter(requireContext(), OnItemClick())
        }
        food_recycler_view.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = FoodMenuRecyclerViewAdapter(requireContext())
            addItemDecoration(StickyHeaderDecoration(requireActivity(), adapter as FoodMenuRecyclerViewAdapter))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Second step of a jump: scrollToPosition has only brought the target onto the
                    // screen, so its top is now aligned. Example: movePosition 30 with first
                    // visible 25 gives n = 5.
                    if (isMove) {
                        isMove = false
                        val n = movePosition - (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        // getChildAt takes an index among the children on screen, so out-of-range
                        // values are skipped.
                        if (0 <= n && n < childCount) {
                            val top = getChildAt(n).top
                            scrollBy(0, top - dip2px(requireActivity(), 28f))
                        }
                    }
                    // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully
                    // visible, and that value goes to getKindPosition unchanged.
                    if (!isChangeByCategoryClick) {
                        val position = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() //找到第一个可见的item
                        val kindPosition = (adapter as FoodMenuRecyclerViewAdapter).getKindPosition(position)
                        changeSelected(kindPosition)
                    } else {
                        isChangeByCategoryClick = false
                    }
                }
            })
        }
    }

    inner class OnItemClick : OnItemClickListener {
        /**
         * The flag is set last, after the scroll request, so the scroll callbacks that follow keep
         * the clicked category.
         */
        override fun onItemClick(v: View, position: Int) {
            changeSelected(position) //分类栏定位
            moveToThisSortFirstItem(position) //菜品栏定位
            isChangeByCategoryClick = true
        }
    }

    // Brings item n to the top in one of three ways, depending on the visible range. Example with
    // items 10 to 15 visible: 8 jumps directly, 12 scrolls by child 2's top, and 20 needs the
    // two-step path.
    fun moveToPosition(n: Int) {
        val firstItem = (food_recycler_view.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val lastItem = (food_recycler_view.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        if (n <= firstItem) { //当要置顶的项在当前显示的第一个项的前面时
            food_recycler_view.scrollToPosition(n)
        } else if (n <= lastItem) { //当要置顶的项已经在屏幕上显示时
            // n minus firstItem turns the adapter position into a child index.
            val top = food_recycler_view.getChildAt(n - firstItem).top
            food_recycler_view.scrollBy(0, top - dip2px(requireActivity(), 28f))
        } else { //当要置顶的项在当前显示的最后一项的后面时
            // scrollToPosition only makes the item visible, usually at the bottom, so onScrolled
            // finishes the alignment.
            food_recycler_view.scrollToPosition(n)
            movePosition = n
            isMove = true
        }
    }

    // Scans for the first menu item whose kind equals kindPosition. If none matches, movePosition
    // stays 0 and the menu goes to the top.
    fun moveToThisSortFirstItem(kindPosition: Int) {
        movePosition = 0
        val menuAdapter = food_recycler_view.adapter as FoodMenuRecyclerViewAdapter
        for (i in 0 until menuAdapter.itemCount) {
            if (menuAdapter.getKindPosition(i) == kindPosition) { movePosition = i; break }
        }
        moveToPosition(movePosition)
    }

    private fun changeSelected(kindPosition: Int) {
        kind_recycler_view.run {
            scrollToPosition(kindPosition)
            oldSelectedPosition = kindPosition
            (adapter as FoodKindRecyclerViewAdapter).notifyDataSetChanged()
        }
    }

    private fun dip2px(context: Context, dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest pixel: 28dp at density 2.625 gives
        // 73.5 + 0.5, which becomes 74.
        return (dpValue * scale + 0.5f).toInt()
    }


}
