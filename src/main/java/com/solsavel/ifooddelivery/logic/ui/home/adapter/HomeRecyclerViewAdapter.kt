/*
 * Backs the home screen list: adapter position 0 is an advert and menu header, position 1 is a
 * sort bar, and each later position shows the merchant at index position minus 2 in mHomeEntity.
 * Data flows from mHomeEntity into onBindViewHolder, which picks the branch through
 * getItemViewType. Header, sort-bar and store taps go to the OnHomeClickListener passed in.
 * Callers should call setAdvertsAndMenuDataChanged(true) before the header is next bound. The
 * header consumes that flag once.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.content.Context
import android.os.Build.VERSION_CODES
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.SubZeroAndDot
import com.solsavel.ifooddelivery.logic.data.home.HomeEntity
import com.solsavel.ifooddelivery.logic.ui.home.view.HomeRecyclerViewHeaderView
import com.solsavel.ifooddelivery.logic.ui.home.view.OfferExpandView
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import com.solsavel.ifooddelivery.logic.ui.store.widget.customview.XStarBar
import com.solsavel.ifooddelivery.snpublic.utils.CalculateDistanceUtil

/**
 * The context is used for colors, dimensions and image loading. itemClick receives sort-bar taps
 * and store taps.
 */
class HomeRecyclerViewAdapter(
    val context: Context,
    val itemClick: OnHomeClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Read on every count and bind. A null entity or a null merchant list leaves only the header
     * and the sort bar.
     */
    var mHomeEntity: HomeEntity? = null

    /**
     * Runs only on taps of the intelligent-ranking option, before itemClick is told.
     */
    var onChooseBarClick: (() -> Unit)? = null

    /**
     * One-shot flag. The header bind passes it to the advert and menu views and then clears it, so
     * later rebinds of the header pass false.
     */
    private var advertsAndMenuDataSetChanged: Boolean = false

    fun setAdvertsAndMenuDataChanged(changed: Boolean) {
        advertsAndMenuDataSetChanged = changed
    }


    /**
     * Wraps a header view built in code rather than inflated from a layout.
     */
    class HeaderViewHolder(val headerView: HomeRecyclerViewHeaderView) : RecyclerView.ViewHolder(headerView)

    /**
     * Looks up the sort-bar child views once per holder so that clicks can restyle them.
     */
    class ChooseBarViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val intelligentRankingView: View = view.findViewById(R.id.ll_home_choose_bar_intelligent_ranking)

        val distanceView: View = view.findViewById(R.id.ll_home_choose_bar_distance)

        val tvIntelligentRanking: TextView = view.findViewById(R.id.tv_home_choose_bar_intelligent_ranking)

        val tvDistance: TextView = view.findViewById(R.id.tv_home_choose_bar_distance)

        val iconIntelligentRanking: ImageView = view.findViewById(R.id.iv_home_choose_bar_intelligent_ranking)

        /**
         * The selection lives in the holder, not the adapter. A newly created holder starts at
         * DEFAULT, where neither option is treated as selected.
         */
        var currentSelected = ChooseBarType.DEFAULT

    }

    /**
     * The value codes are not read anywhere in this adapter. Only the constants are compared.
     */
    enum class ChooseBarType(val value: Int) {
        DEFAULT(-1),
        INTELLIGENT_RANKING(0),
        DISTANCE(1)
    }

    /**
     * Two fixed rows come before the stores. For example, 5 merchants give 7 items, and a null
     * entity gives 2.
     */
    override fun getItemCount(): Int {

        var storesSize = mHomeEntity?.merchants?.size ?: 0

        return storesSize + 2

    }

    /**
     * Positions 0 and 1 are fixed. Every higher position is a store row whatever the data holds.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ItemType.HEADER_VIEW.value
            1 -> ItemType.CHOOSE_BAR.value
            else -> ItemType.STORE.value
        }
    }

    /**
     * View alpha, which is set on store rows below, needs API 11.
     */
    @RequiresApi(VERSION_CODES.HONEYCOMB)
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val itemViewType = getItemViewType(position)

        if (itemViewType == ItemType.HEADER_VIEW.value) {

            val headerView = viewHolder as HeaderViewHolder
            // The advert pager is handed the current flag and then scrolls on its own. The menu
            // pages get the same flag before it is reset.
            headerView.headerView.mAdvertView.setDataChanged(mHomeEntity?.ads, advertsAndMenuDataSetChanged)
            headerView.headerView.mAdvertView.startAutoScroll()

            headerView.headerView.mMenuView.setPageData(mHomeEntity?.menus, advertsAndMenuDataSetChanged)
            advertsAndMenuDataSetChanged = false



        } else if (itemViewType == ItemType.CHOOSE_BAR.value) {

            val chooseBarView = viewHolder as ChooseBarViewHolder

            // Listeners are attached again on every bind. They close over this holder, so its
            // currentSelected survives rebinds of the same holder.
            chooseBarView.intelligentRankingView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    // The callbacks run even when this option is already selected. Only the
                    // restyling below is skipped.
                    onChooseBarClick?.invoke()

                    itemClick.onIntelligentSortingClick(chooseBarView.intelligentRankingView)

                    // Selecting ranking shows the up arrow, darkens its label and greys the
                    // distance label.
                    when (chooseBarView.currentSelected) {
                        ChooseBarType.INTELLIGENT_RANKING -> {
                            // 智能排序已经选中
                        }
                        else -> {
                            // 选中了智能排序
                            chooseBarView.currentSelected = ChooseBarType.INTELLIGENT_RANKING

                            chooseBarView.iconIntelligentRanking.setImageResource(R.mipmap.ic_up_gray)

                            chooseBarView.tvIntelligentRanking.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))

                            chooseBarView.tvDistance.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
                        }
                    }
                }
            })

            // Unlike the ranking option, this tap does not fire onChooseBarClick.
            chooseBarView.distanceView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    itemClick.onDistanceClick(chooseBarView.distanceView)

                    // Selecting distance swaps the ranking arrow to down and inverts the label
                    // colors.
                    when (chooseBarView.currentSelected) {
                        ChooseBarType.DISTANCE -> {
                            // 已经选中这个了
                        }
                        else -> {
                            // 点击了距离排序
                            chooseBarView.currentSelected = ChooseBarType.DISTANCE

                            chooseBarView.iconIntelligentRanking.setImageResource(R.mipmap.ic_down_gray)

                            chooseBarView.tvDistance.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))

                            chooseBarView.tvIntelligentRanking.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
                        }
                    }
                }
            })


        } else {

            // Shifts past the two fixed rows, so position 2 maps to merchants[0]. A null list
            // yields null and the row is left unbound.
            val data = mHomeEntity?.merchants?.get(position - 2)

            if (data != null) {

                // A missing state leaves 0, which the delivery branch below treats as closed.
                var stateCode = 0
                val holder = viewHolder as StoreViewHolder
                when {
                    data.state != null -> stateCode = data.state!!.toInt()
                }


                // The click handler only keeps the merchant id. The row index comes from the view
                // tag set at the end of this bind.
                holder.itemView.setOnClickListener(StoreItemClick(data.merchants_id))
                holder.offerExpandView.setOffers(data.offers)
                // The expand flag is stored on the merchant object, so it survives holder
                // recycling. It is reapplied right below for rows that are bound again.
                holder.offerExpandView.setOnClickListener(object : OfferExpandView.OnActivityClickListener {
                    override fun onClick() {
                        data.offer_expand = !data.offer_expand

                        if (data.offer_expand) {
                            holder.offerExpandView.expand()
                        } else {
                            holder.offerExpandView.collapse()
                        }
                    }
                })

                if (data.offer_expand) {
                    holder.offerExpandView.expand()
                } else {
                    holder.offerExpandView.collapse()
                }

                // Only the last store gets extra bottom space. With 5 merchants, position 6 gives
                // index 4, which equals 5 - 1. Other rows reset the margin to 0 because recycled
                // holders keep the old value.
                if (position - 2 == (mHomeEntity?.merchants?.size ?: 0) - 1) {
                    (holder.llRoot.layoutParams as RecyclerView.LayoutParams).bottomMargin =
                        context.resources.getDimensionPixelOffset(R.dimen.home_view_margin_top)
                } else {
                    (holder.llRoot.layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
                }


                holder.tvName.text = data.mname ?: "NoTitle"
                val thumb = data.thumb ?: ""
                // An empty or missing thumb becomes the literal "default", so the loader falls
                // back to the error image instead of receiving an empty path.
                val thumbNotEmpty = if (thumb.isNotEmpty()) thumb else "default"
                ImageLoader
                    .with(context)
                    .load(thumbNotEmpty)
                    .placeholder(R.mipmap.ic_food_default)
                    .error(R.mipmap.ic_food_default)
                    .into(holder.ivThumb)

                // A missing rating shows as 0 stars and as the text "0.0".
                val startNumber = data.star ?: 0F

                holder.starBar.isClickable = false
                holder.starBar.setStarMark(startNumber)
                holder.tvStoreStars.text = startNumber.toString()
                val monthSales = data.sales ?: 0
                holder.tvMonthSale.text = monthSales.toString()

                // Missing prices are formatted from an empty string.
                holder.tvStartDeliveryPrice.text = SubZeroAndDot.subZeroAndDot(data.from_price ?: "")

                holder.tvDeliveryCost.text = SubZeroAndDot.subZeroAndDot(data.delivery_fee ?: "")

                holder.tvDistance.text = CalculateDistanceUtil.formatDistance(data.distance)
                holder.tvDistance.visibility = View.VISIBLE

                // A missing delivery flag counts as delivering. Only the exact string "0" takes
                // the out-of-delivery branch.
                val storeNotDeli = data.delivery ?: "1"
                // Each branch sets every status view explicitly, because a recycled holder may
                // still show another merchant's state.
                if (storeNotDeli == "0") {
                    holder.llBusinessOff.visibility = View.GONE
                    holder.llBusinessOn.visibility = View.VISIBLE
                    holder.businessOffBg.visibility = View.GONE
                    holder.llSales.visibility = View.GONE
                    holder.llStars.visibility = View.GONE
                    holder.llState.visibility = View.VISIBLE
                    holder.tvState.setText(R.string.out_of_delivery)
                    holder.itemView.alpha = 0.5F
                    holder.offerExpandView.setActive(false)
                    // This comes after setOnClickListener, which makes the view clickable, so the
                    // false here sticks for out-of-delivery rows.
                    holder.itemView.isClickable = false
                } else {
                    //能配置
                    holder.itemView.isClickable = true

                    // Any nonzero state shows the open layout at full opacity with active offers.
                    if (stateCode != 0) {
                        //开张
                        holder.llBusinessOff.visibility = View.GONE
                        holder.llBusinessOn.visibility = View.VISIBLE
                        holder.businessOffBg.visibility = View.GONE
                        holder.llSales.visibility = View.VISIBLE
                        holder.llStars.visibility = View.VISIBLE
                        holder.llState.visibility = View.GONE
                        holder.itemView.alpha = 1F
                        holder.offerExpandView.setActive(true)
                    } else {
                        //关张
                        holder.llBusinessOff.visibility = View.VISIBLE
                        holder.llBusinessOn.visibility = View.GONE
                        holder.businessOffBg.visibility = View.VISIBLE
                        holder.llSales.visibility = View.GONE
                        holder.llStars.visibility = View.GONE
                        holder.llState.visibility = View.VISIBLE
                        holder.tvState.setText(R.string.home_item_store_business_off)
                        holder.itemView.alpha = 0.5F
                        holder.offerExpandView.setActive(false)
                    }
                }
                // The badge shows only when the value parses to exactly 1. A missing or
                // non-numeric value hides it.
                val isIFood = data.is_ifood ?: "0"
                if (isIFood.toIntOrNull() == 1) {
                    holder.ivIfood.visibility = View.VISIBLE
                } else {
                    holder.ivIfood.visibility = View.GONE
                }

                // The tag holds the adapter position, including the offset of 2, and
                // StoreItemClick passes it on as is. The first store therefore reports index 2.
                holder.itemView.setTag(position)

            }

        }

    }

    /**
     * Caches every child view that the store bind writes, so that binds avoid repeated lookups.
     */
    class StoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val ivIfood: View = view.findViewById(R.id.iv_ifood_delivery)

        val tvState: TextView = view.findViewById(R.id.tv_state)

        val llState: View = view.findViewById(R.id.ll_state)

        val llStars: View = view.findViewById(R.id.ll_stars)

        val llSales: View = view.findViewById(R.id.ll_sales)

        val businessOffBg: View = view.findViewById(R.id.item_store_business_off_bg)

        val llRoot: View = view.findViewById(R.id.item_home_store_root)

        val ivThumb: ImageView = view.findViewById(R.id.iv_home_item_thumb)

        val llBusinessOn: View = view.findViewById(R.id.ll_home_item_store_business_on)

        val tvDistance: TextView = view.findViewById(R.id.tv_home_item_store_distance)

        val llBusinessOff: View = view.findViewById(R.id.ll_home_item_store_business_off)

        val tvName: TextView = view.findViewById(R.id.tv_home_item_name)

        val tvStartDeliveryPrice: TextView = view.findViewById(R.id.tv_home_item_delivery_start_prince)

        val tvDeliveryCost: TextView = view.findViewById(R.id.tv_home_item_delivery_cost)

        val starBar: XStarBar = view.findViewById(R.id.star_bar)

        val tvStoreStars: TextView = view.findViewById(R.id.tv_home_item_store_stars)

        val tvMonthSale: TextView = view.findViewById(R.id.tv_home_item_month_sale)

        val offerExpandView: OfferExpandView = view.findViewById(R.id.offer_expand_view)
    }

    /**
     * The view type decides the holder. Any type other than header or sort bar gets the store
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when {
            viewType == ItemType.HEADER_VIEW.value // 创建advertView and MenuView
            -> {
                val headerViewContainer = HomeRecyclerViewHeaderView(parent.context)

                return HeaderViewHolder(headerViewContainer)
            }

            viewType == ItemType.CHOOSE_BAR.value //创建一个筛选条
            -> {

                // The parent is passed so that layout params resolve, and attachToRoot is false
                // because RecyclerView attaches the view itself.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.home_choose_bar, parent, false)

                return ChooseBarViewHolder(view)

            }

            else // 创建一个商店条目
            -> {

                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_store, parent, false)

                return StoreViewHolder(view)

            }
        }
    }

    /**
     * Inner class, so it can reach the adapter's itemClick.
     */
    inner class StoreItemClick(val merchants_id: String?) : View.OnClickListener {

        override fun onClick(v: View) {
            // Relies on onBindViewHolder having stored an Int tag on this item view before any
            // click.
            val index = v.tag as Int
            this@HomeRecyclerViewAdapter.itemClick.onItemClick(v, index, merchants_id)
        }

    }
}
