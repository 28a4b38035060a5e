/*
 * Supplies the pages for an ad carousel that appears to loop forever. getCount reports
 * Int.MAX_VALUE, and instantiateItem maps each pager position onto the ad list with position %
 * realCount. Each page inflates item_pager, loads the ad's thumbnail (or a default) through
 * ImageLoader, and attaches a LoopViewOnClick that opens a web page, a merchant or a food search
 * by ad type. Callers refill the list with clear and addAll. Because getItemPosition returns
 * POSITION_NONE, a later notifyDataSetChanged rebuilds every page.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.data.home.HomeAdvertisementEntity
import com.solsavel.ifooddelivery.logic.ui.home.activity.SearchFoodActivity
import com.solsavel.ifooddelivery.logic.ui.home.activity.WebViewActivity
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import java.lang.ref.WeakReference

class AdvertsPagerAdapter(context: Context) : PagerAdapter() {
    private var mContext: Context? = context
    /**
     * Holds only the image view of the most recently instantiated page, and each instantiateItem
     * call overwrites it.
     */
    private var imageViewWeakRef: WeakReference<ImageView>? = null
    /**
     * Backing list that realCount reads its size from, so realCount follows every addAll and
     * clear.
     */
    private var mList: MutableList<HomeAdvertisementEntity>

    // 获取真实的计数，即列表的大小
    var realCount: Int = 0
        get() = mList.size

    init {
        mList = arrayListOf()
    }

    // 加入全部新数据
    fun addAll(list: List<HomeAdvertisementEntity>) {
        // Appends without notifying the pager, so the caller must call notifyDataSetChanged for
        // the new ads to show.
        mList.addAll(list)
    }

    // 清空原有数据
    fun clear() {
        mList.clear()
    }

    // 获取count
    override fun getCount(): Int = Int.MAX_VALUE


    // 判断view是否与object对应
    override fun isViewFromObject(view: View?, any: Any): Boolean = view == any


    // 从container中移除view
    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        if (count != 0) { // 防止报错
            if (any is View) {
                container.removeView(any)// Remove a page for the given position.
            }
        }
    }

    // 刷新view
    override fun getItemPosition(obj: Any?): Int {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // so already shown slots pick up new list contents.
        return PagerAdapter.POSITION_NONE
    }

    /* 判断场景 , 加入到container */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var contentView: View = container
        // With 3 ads, position 7 gives 7 % 3 = 1, the second ad. An empty list gives 0 and avoids
        // a division by zero.
        var mPosition = if (realCount > 0) position % realCount else 0
        if (mContext != null) {
            contentView = View.inflate(mContext, R.layout.item_pager, null)
            //声明控件
            var imageView: ImageView = contentView.findViewById(R.id.item_pager_image)
            if (contentView.parent == null) {
                container.addView(contentView)// Add a page for the given position. The adapter is responsible for adding the view to the container given here
            }
            //赋值
            if (mList.size != 0) {
                imageView.setOnClickListener(LoopViewOnClick(mList[mPosition]))
            }
            imageViewWeakRef = WeakReference(imageView)
            //填充图片
            if (imageViewWeakRef != null) {
                // An empty list still produces pages, each loading the "default" key with
                // home_default as placeholder and error image.
                when (realCount) {
                    0 -> {
                        //正常创建
                        ImageLoader.with(mContext!!)
                                .load("default")
                                .placeholder(R.mipmap.home_default)
                                .error(R.mipmap.home_default)
                                .into(imageView)
                    }
                    else -> {
                        // A null thumb and an empty thumb both become "default", matching the
                        // empty-list branch.
                        val obtainUrl = (mList[mPosition].thumb ?: "default").let { if (it.isEmpty()) "default" else it }
                        //加载图片
                        ImageLoader.with(mContext!!)
                                .load(obtainUrl)
                                .placeholder(R.mipmap.home_default)
                                .error(R.mipmap.home_default)
                                .into(imageView)
                    }
                }
            }
        }
        return contentView //Create the page for the given position.
    }

    /**
     * Type "1" opens a web page, "2" a merchant and "3" a food search. Any other type, or a null
     * entity, does nothing.
     */
    inner class LoopViewOnClick(val homeAdvertisementEntity: HomeAdvertisementEntity?) : View.OnClickListener {
        override fun onClick(view: View?) {
            //获取type
            when (homeAdvertisementEntity?.type) {
                "1" -> {
                    //跳转URL
                    val webUrl = homeAdvertisementEntity?.url
                    // A missing or empty url skips navigation entirely.
                    if (!webUrl.isNullOrEmpty()) {
                        val homePagerIntent = Intent(mContext, WebViewActivity::class.java)
                        homePagerIntent.putExtra(StringKeys.accessor.urlKey, webUrl)
                        mContext?.startActivity(homePagerIntent)
                    }
                }
                "2" -> {
                    //跳转店铺
                    val pagerToStoreIntent = Intent(mContext, MerchantActivity::class.java)
                    pagerToStoreIntent.putExtra(StringKeys.accessor.merchantsIdKey, homeAdvertisementEntity?.merchants_id)
                    // The merchant and search screens receive coordinates as strings from
                    // LocationManager's current values.
                    pagerToStoreIntent.putExtra(StringKeys.accessor.latKey, LocationManager.latitude.toString())
                    pagerToStoreIntent.putExtra(StringKeys.accessor.lngKey, LocationManager.longitude.toString())
                    mContext!!.startActivity(pagerToStoreIntent)
                }
                "3" -> {
                    //跳转搜索
                    val pagerToSearchIntent = Intent(mContext, SearchFoodActivity::class.java)
                    pagerToSearchIntent.putExtra(StringKeys.accessor.menuIdKey, homeAdvertisementEntity?.menu_id)
                    // The search screen is always opened with search type 0, plus the ad's menu_id
                    // and the current location.
                    pagerToSearchIntent.putExtra(StringKeys.accessor.searchFoodTypeKey, 0)
                    pagerToSearchIntent.putExtra(StringKeys.accessor.latKey, LocationManager.latitude.toString())
                    pagerToSearchIntent.putExtra(StringKeys.accessor.lngKey, LocationManager.longitude.toString())
                    mContext!!.startActivity(pagerToSearchIntent)
                }
            }
        }
    }
}
