/*
 * Shows an auto-advancing advert pager with a row of dot indicators beneath it. Construction
 * inflates the layout, creates the AdvertsPagerAdapter and wires a page-scroll listener. Callers
 * then feed adverts through setDataChanged, which fills the adapter and rebuilds one dot per real
 * item, and start rotation with startAutoScroll. The listener folds the pager position onto the
 * real item count and recolours the dots, so mCurrentAdvertIndex and mDotIvList are shared between
 * scrolling and dot drawing.
 */
package com.solsavel.ifooddelivery.logic.ui.home.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.home.HomeAdvertisementEntity
import com.solsavel.ifooddelivery.logic.ui.home.adapter.AdvertsPagerAdapter
import com.solsavel.ifooddelivery.snpublic.utils.DensityUtils
import kotlinx.android.synthetic.main.home_ad_view.view.*

/**
 * 描述:首页头部的广告轮播视图
 */
class HomeHeadAdvertLoopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0):RelativeLayout(context,attrs,defStyleAttr) {
    // Kotlin runs init blocks and property initializers in textual order, so setup runs before
    // mCurrentAdvertIndex and mDotIvList below are assigned and must not read them.
    init {
        View.inflate(context, R.layout.home_ad_view, this)
        setup()
    }

    private var mCurrentAdvertIndex  = 0//当前的广告索引
    private var mDotIvList = ArrayList<ImageView>()
    // Assigned in setupAutoLoopViewPagerAdapter during init, so it is set before any public method
    // can be called.
    lateinit var mLoopAdapter:AdvertsPagerAdapter

    private fun setup(){
        setupAutoLoopViewPager()
    }

    private fun setupAutoLoopViewPager(){
        setupAutoLoopViewPagerAdapter()
        view_pager_home_ad.setMInterval(5000)//设置时间
        view_pager_home_ad.mScroller.setMDuration(2)//设置切换延时
        view_pager_home_ad.visibility = View.VISIBLE
        view_pager_home_ad.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, p1: Float, p2: Int) {
                //position% mLoopAdapter.realCount获取真实的索引

                if (mLoopAdapter.realCount > 0) {
                    // The pager position can run past the number of adverts; the modulo folds it
                    // back, e.g. with 3 adverts position 7 gives dot 1.
                    val realPosition = position % mLoopAdapter.realCount

                    if (realPosition != mCurrentAdvertIndex) {
                        dotChange(realPosition)//修改相应的点
                        mCurrentAdvertIndex = realPosition
                    }
                }
            }

            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageSelected(p0: Int) {
            }
        })
    }

    private fun setupAutoLoopViewPagerAdapter(){
        mLoopAdapter = AdvertsPagerAdapter(context)
        view_pager_home_ad.adapter = mLoopAdapter
    }

    //修改点的样式（选中和未选中的样式）
    private fun dotChange(position:Int) {
        // Only the dot whose index equals position turns green; a position outside the list leaves
        // every dot gray without failing.
        val size = mDotIvList.size
        for (i in 0 until size) {
            val iv = mDotIvList[i]
            if (i == position) {
                mDotIvList[position].setImageResource(R.mipmap.ic_dot_green)
            }else{
                iv.setImageResource(R.mipmap.ic_dot_gray)
            }
        }
    }

    private fun drawViewPagerDot() {
        home_ad_point.removeAllViews()
        mDotIvList.clear()

        // realCount must already reflect the new list, which is why setDataChanged calls this
        // right after addAll.
        val count = mLoopAdapter.realCount
        for (i in 0 until count) {
            val size = DensityUtils.dp2px(context, 6)
            val layoutParams = LinearLayout.LayoutParams(size, size)
            val imageView = ImageView(context)
            layoutParams.leftMargin = DensityUtils.dp2px(context, 8)
            // A single advert still gets a dot laid out, but it is hidden while keeping its space
            // in the row.
            if (mLoopAdapter.realCount == 1)
                imageView.visibility = View.INVISIBLE
            mDotIvList.add(imageView)
            if (i == mCurrentAdvertIndex)

                imageView.setImageResource(R.mipmap.ic_dot_green)
            else
                imageView.setImageResource(R.mipmap.ic_dot_gray)
            home_ad_point.addView(imageView, layoutParams)
        }
    }



    fun startAutoScroll(){
        view_pager_home_ad.startAutoScroll()
    }

    fun setDataChanged(list:List<HomeAdvertisementEntity>?,refreshing:Boolean){
        // An empty adapter takes any non-null list; once it holds adverts, a new list is taken
        // only when refreshing is true.
        if (mLoopAdapter.realCount == 0) {
            if(list != null) {
                mLoopAdapter.addAll(list)
                drawViewPagerDot()
                mLoopAdapter.notifyDataSetChanged()
            }
        }else{
            if(refreshing){
                // Clearing first makes a refresh replace the adverts rather than append to them.
                mLoopAdapter.clear()
                if(list != null) {
                    mLoopAdapter.addAll(list)
                    drawViewPagerDot()
                }
                mLoopAdapter.notifyDataSetChanged()
            }
        }
    }
}
