/*
 * Shows a list of HomeMenuEntity items as pages of grids in a ViewPager, with a row of dots
 * marking the selected page. At construction it inflates its layout, attaches a ViewPagerAdapter,
 * and preloads two grid pages and two dots. setPageData copies the list and hides everything when
 * it is empty. Otherwise it resizes the dots and then builds or refills grid pages. That order
 * matters because setDotLayout compares the new page count against pageSize, which createGridViews
 * overwrites at its end. Tapping a grid item opens SearchFoodActivity with the item's menu id and
 * the current coordinates.
 */
package com.solsavel.ifooddelivery.logic.ui.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.ui.view.CustomViewPager
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.data.home.HomeMenuEntity
import com.solsavel.ifooddelivery.logic.ui.home.activity.SearchFoodActivity
import com.solsavel.ifooddelivery.logic.ui.home.adapter.GridViewAdapter
import com.solsavel.ifooddelivery.logic.ui.home.adapter.ViewPagerAdapter
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.home_menu_view.view.*

class HomeNewMenuView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    // Position of the dot currently shown green; page-change listeners read it to turn the
    // previous dot gray before highlighting the new one.
    private var curIndex = 0
    private val DEFAULT_PAGE_COUNT = 2
    private var mDataList = mutableListOf<HomeMenuEntity>()
    private val itemCount = 8 //每页存放数量
    // Page count from the previous layout; starts at 2 to match the preloaded pages and dots.
    private var pageSize = DEFAULT_PAGE_COUNT

    init {
        View.inflate(context, R.layout.home_menu_view, this)
        viewpager_home_menu.adapter = ViewPagerAdapter()
        initDefaultGridViewPage(DEFAULT_PAGE_COUNT)
        initDefaultDot(DEFAULT_PAGE_COUNT)
    }

    fun setPageData(list: List<HomeMenuEntity>?) {
        mDataList.clear()
        if (list != null) {
            mDataList.addAll(list)
        }
        // A null or empty list hides the whole menu container and leaves the existing pages, dots
        // and pageSize untouched.
        when (mDataList.size) {
            0 -> home_menu_container.visibility = View.GONE
            else -> {
                home_menu_container.visibility = View.VISIBLE
                setDotLayout()
                createGridViews()
            }
        }
    }

    //add默认gridview
    private fun initDefaultGridViewPage(count: Int) {
        for (i in 0 until count) {
            val gridView = LayoutInflater.from(context).inflate(R.layout.layout_gridview, viewpager_home_menu, false) as GridView
            gridView.adapter = GridViewAdapter(context, i, itemCount)
            (viewpager_home_menu.adapter as ViewPagerAdapter).views.add(gridView)
        }
    }

    //init默认dot
    private fun initDefaultDot(count: Int) {
        val inflater = LayoutInflater.from(context)
        for (i in 0 until count) {
            home_menu_point.addView(inflater.inflate(R.layout.item_dot_layout, null))
        }
        // Page 0 is shown first, so the first dot starts green.
        home_menu_point.getChildAt(0).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_green) //设置一个背景颜色
        //为ViewPager设置监听ViewPager的切换页面
        viewpager_home_menu.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                home_menu_point.getChildAt(curIndex).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_gray)
                home_menu_point.getChildAt(position).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_green)
                curIndex = position
            }
        })
    }

    private fun createGridViews() {
        val list = (viewpager_home_menu.adapter as ViewPagerAdapter).views
        // One page per itemCount entries, rounded up: 19 items give ceil(2.375) = 3 pages, and 8
        // items give exactly 1.
        val pageCount = Math.ceil(mDataList.size * 1.0 / itemCount).toInt()
        (viewpager_home_menu.adapter as ViewPagerAdapter).pageCount = pageCount
        when {
            pageSize == pageCount -> updateGridViewData(list, pageCount)
            pageCount < pageSize -> updateGridViewData(list, pageCount)
            else -> {
                // GridViews are only ever added, never removed, so after shrinking from 4 pages to
                // 2, the extra views stay in the adapter's list.
                if (pageCount > list.size) {
                    val page = pageCount - list.size
                    initDefaultGridViewPage(page)
                }
                updateGridViewData((viewpager_home_menu.adapter as ViewPagerAdapter).views, pageCount)
            }
        }
        pageSize = pageCount
        viewpager_home_menu.adapter.notifyDataSetChanged()
    }

    private fun updateGridViewData(list: MutableList<GridView>, pageCount: Int) {
        for (index in 0 until pageCount) {
            val gridView = list[index]
            val adapter = gridView.adapter as GridViewAdapter
            // Every page gets the whole data list rather than a slice, together with its own page
            // index.
            adapter.curIndex = index
            if (adapter.mList != null) adapter.mList?.clear()//先清空该gridview的数据源
            if (adapter.mList != null) adapter.mList?.addAll(mDataList)//添加到该gridview的数据源
            adapter.notifyDataSetChanged()
            // The handler indexes mDataList with the clicked item's id, so the adapter must report
            // each item's position in the full list as its id.
            gridView.setOnItemClickListener { _, _, _, id ->
                val intent = Intent(context, SearchFoodActivity::class.java)
                intent.putExtra(StringKeys.menuIdKey, mDataList[id.toInt()].menu_id)//分类id
                intent.putExtra(StringKeys.searchFoodTypeKey, 0)//搜索食物类型
                intent.putExtra(StringKeys.latKey, LocationManager.latitude.toString())
                intent.putExtra(StringKeys.lngKey, LocationManager.longitude.toString())
                context.startActivity(intent)
            }
        }
    }

    /**
     * 设置点点点的个数
     */
    @SuppressLint("InflateParams")
    private fun setDotLayout() {
        // With 3 pages dropping to 2, the current dot is grayed and the last dot removed; with 2
        // rising to 4, all dots are rebuilt. Either way the first dot turns green and curIndex
        // resets to 0, which matches only if the pager is on page 0.
        if (pageSize > 1) {
            val pageCount = Math.ceil(mDataList.size * 1.0 / itemCount).toInt()
            if (pageSize != pageCount) {
                if (pageCount < pageSize) {
                    home_menu_point.getChildAt(curIndex).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_gray)
                    // Dots are removed from the end, so the remaining ones keep their page
                    // positions.
                    for (i in 0 until pageSize - pageCount)
                        home_menu_point.removeViewAt(home_menu_point.childCount - 1)
                } else {
                    home_menu_point.removeAllViews()
                    val inflater = LayoutInflater.from(context)
                    for (i in 0 until pageCount) {
                        home_menu_point.addView(inflater.inflate(R.layout.item_dot_layout, null))
                    }
                }

                home_menu_point.getChildAt(0).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_green) //设置一个背景颜色
                curIndex = 0
                viewpager_home_menu.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                    override fun onPageSelected(position: Int) {
                        home_menu_point.getChildAt(curIndex).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_gray)
                        home_menu_point.getChildAt(position).findViewById<ImageView>(R.id.im_dot).setImageResource(R.mipmap.ic_dot_green)
                        curIndex = position
                    }
                })
            }
        }
    }
}
