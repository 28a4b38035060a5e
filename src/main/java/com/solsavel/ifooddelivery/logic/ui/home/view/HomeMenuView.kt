/*
 * Shows a paged grid of menu entries with one dot per page beneath it. The layout starts with two
 * dots; setPageData fills or replaces the adapter's mDataList, and addAll hides the container when
 * there is no data or else notifies the adapter and calls setDotLayout to resize the dot row to
 * the page count. Page-change listeners turn the previous dot gray and the selected one green,
 * with curIndex tracking the green dot and pageSize the number of dots shown.
 */
package com.solsavel.ifooddelivery.logic.ui.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.home.HomeMenuEntity
import com.solsavel.ifooddelivery.logic.ui.home.adapter.HomeMenuViewPagerAdapter
import kotlinx.android.synthetic.main.home_menu_view.view.*

/**
 * 描述:首页的菜单视图
 */
class HomeMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0):LinearLayout(context,attrs,defStyleAttr) {
    private var curIndex = 0//用于记录起始滚动页面,默认为0
    private val DEFAULT_PAGE_COUNT = 2//默认页小红点个数
    // Entries per page; setDotLayout divides the data size by this to get the page count.
    private val itemCount = 8//每页的size
    private var pageSize = DEFAULT_PAGE_COUNT //小红点个数,默认2个

    private var menuAdapter = HomeMenuViewPagerAdapter()
    init {
        View.inflate(context, R.layout.home_menu_view, this)
        viewpager_home_menu.adapter = menuAdapter
        initDefaultDot(DEFAULT_PAGE_COUNT)
    }

    // While mDataList is empty any call loads the list; otherwise entries are replaced only when
    // dataChanged is true.
    fun setPageData(list: List<HomeMenuEntity>?, dataChanged:Boolean){
        if(menuAdapter.mDataList.isEmpty()) {
            addAll(list)
        }else if(dataChanged) {
            menuAdapter.mDataList.clear()
            addAll(list)
        }
    }


    private fun addAll(list: List<HomeMenuEntity>?){
        // A null list adds nothing, so on an empty adapter the container is hidden.
        list?.let {
            menuAdapter.mDataList.addAll(list)
        }
        when {
            menuAdapter.mDataList.isEmpty() -> home_menu_container.visibility = View.GONE
            else -> {
                home_menu_container.visibility = View.VISIBLE
                menuAdapter.notifyDataSetChanged()
                setDotLayout()
            }
        }
    }

    /**
     * 设置默认小圆点
     * @param count 小圆点个数
     */
    private fun initDefaultDot(count: Int) {
        val i = LayoutInflater.from(context)
        //动态加载dot布局
        for (index in 0 until count) {
            // Each dot is later looked up by R.id.im_dot, so item_dot_layout must contain that id.
            home_menu_point.addView(i.inflate(R.layout.item_dot_layout, null))
        }

        home_menu_point.getChildAt(0).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_green)

        viewpager_home_menu.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageScrollStateChanged(p0: Int) {

            }

            // A dot child must exist at index position, because getChildAt returns null past the last
            // child.
            override fun onPageSelected(position: Int) {
                //把当前的点设置成灰色
                home_menu_point.getChildAt(curIndex).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_gray)
                //当position是第几页的时候，那么相应的第position个点就变色了
                home_menu_point.getChildAt(position).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_green)
                // Remembers the green dot so the next selection knows which one to turn gray.
                curIndex = position
            }
        })
    }

    /**
     * 设置小圆点布局
     */
    @SuppressLint("InflateParams")
    private fun setDotLayout() {
        //小圆点个数与页数不同时才需要设置dot
        if (pageSize > 0) {
            //计算页数
            val pageCount = Math.ceil(menuAdapter.mDataList.size * 1.0 / itemCount).toInt()
            //当页数不等于默认的2页时
            if (pageSize != pageCount) {
                //如果总页数小于默认的页数，则删除多余的节点
                if (pageCount < pageSize) {
                    // Example: 5 entries give pageCount ceil(5 / 8) = 1, so one of the two default
                    // dots is removed; 10 entries give 2 and nothing changes.
                    val num = pageSize - pageCount
                    // Dots are removed from the front, so the current dot is grayed first; a
                    // surviving green dot would otherwise stay green next to the new first one.
                    home_menu_point.getChildAt(curIndex).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_gray)
                    //循环减少该数目的节点
                    for (index in 0 until num) {
                        home_menu_point.removeViewAt(0)
                    }
                } else {
                    // More pages than dots rebuilds the row, e.g. 20 entries give ceil(20 / 8) = 3
                    // dots.
                    home_menu_point.removeAllViews()
                    val i = LayoutInflater.from(context)
                    //动态加载dot布局
                    for (index in 0 until pageCount) {
                        home_menu_point.addView(i.inflate(R.layout.item_dot_layout, null))
                    }
                }

                // addAll calls this only with a non-empty list, so pageCount is at least 1 and
                // child 0 exists.
                home_menu_point.getChildAt(0).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_green)
                pageSize = pageCount
                // Resets so the next page selection grays child 0, the dot just made green.
                curIndex = 0

                viewpager_home_menu.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

                    }

                    override fun onPageScrollStateChanged(p0: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        //把当前绿色的点设置成灰色
                        home_menu_point.getChildAt(curIndex).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_gray)
                        //当position是第几页的时候，那么相应的第position个点就变色了
                        home_menu_point.getChildAt(position).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_green)
                        curIndex = position
                    }
                })
            }
        }
    }
}
