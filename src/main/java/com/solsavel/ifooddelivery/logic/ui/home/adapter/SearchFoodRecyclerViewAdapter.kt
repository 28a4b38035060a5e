/*
 * Binds a list of SearchItemEntity stores into rows of a RecyclerView, one row per store. Each row
 * shows a thumbnail, name, rating, sales, offers, prices, distance and up to three food previews.
 * onCreateViewHolder inflates item_search_store, and ViewHolder looks up its child views once.
 * onBindViewHolder then rewrites every view from the row's item, because a recycled holder still
 * shows whatever the previous item set. A row click goes through OnSearchItemClick, which pairs
 * the merchant id captured at bind time with the position stored in the row's tag and hands both
 * to the OnMerchantClickListener given to the constructor.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.SubZeroAndDot
import com.solsavel.ifooddelivery.logic.data.home.SearchItemEntity
import com.solsavel.ifooddelivery.logic.ui.home.view.OfferExpandView
import com.solsavel.ifooddelivery.logic.ui.me.collection.OnMerchantClickListener
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import com.solsavel.ifooddelivery.logic.ui.store.widget.customview.XStarBar
import com.solsavel.ifooddelivery.snpublic.utils.CalculateDistanceUtil

class SearchFoodRecyclerViewAdapter(val context: Context, val onItemClick: OnMerchantClickListener) : RecyclerView.Adapter<SearchFoodRecyclerViewAdapter.ViewHolder>(){

    /**
     * Public and replaceable from outside. Both null and empty give zero rows through
     * getItemCount, and code that changes it has to notify the adapter for RecyclerView to redraw.
     */
    var storeList : MutableList<SearchItemEntity>? = ArrayList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // When the list is null, the row's views are left as they were, but the position tag below
        // is still written.
        if(storeList != null) {
            val item = storeList!![position]
            // A format string with one argument, reused for each food price further down.
            val orderDetailTotal = context.resources.getString(R.string.order_detail_total)

            // A new listener is made on every bind so that it holds this item's merchants_id, and
            // a recycled row never reports the store it showed before.
            holder.itemView.setOnClickListener(OnSearchItemClick(item.merchants_id))
            ImageLoader.with(context).load(item.thumb).placeholder(R.mipmap.ic_food_default).error(R.mipmap.ic_food_default).into(holder.imSearchThumb)
            holder.searchStoreName.text = item.mname
            // A missing rating falls back to "0.0". The same string is shown as text and parsed
            // for the bar, so a non-numeric value makes toFloat throw NumberFormatException.
            val stars = item.star ?: "0.0"
            // The star bar only displays the rating and does not take input.
            holder.starBar.setClickable(false)
            holder.starBar.setStarMark(stars.toFloat())
            holder.tvItemStoreStars.text = stars
            holder.tvItemMonthSale.text = item.sales
            // Only the exact value "1" shows this badge; null or any other value hides it.
            holder.iFood.visibility = if(item.is_ifood == "1") View.VISIBLE else View.GONE
            holder.offerExpandView.setOffers(item.offers)
            // The toggle flips offer_expand on the item itself rather than on the holder. A row
            // that scrolls away and comes back therefore keeps its expanded or collapsed state.
            holder.offerExpandView.setOnClickListener(object : OfferExpandView.OnActivityClickListener{
                override fun onClick() {
                    item.offer_expand = !item.offer_expand
                    if(item.offer_expand){
                        holder.offerExpandView.expand()
                    } else {
                        holder.offerExpandView.collapse()
                    }
                }
            })
            // Applies the stored state on every bind, since a recycled view may still be expanded
            // from another item.
            if(item.offer_expand){
                holder.offerExpandView.expand()
            }else{
                holder.offerExpandView.collapse()
            }

            // contains is a substring test, so "1", "10" and "21" all pass. A store that passes
            // but whose state lacks "1" is dimmed and shows the rest text, yet stays clickable. A
            // store that fails is dimmed, not clickable and shows the delivery-area text.
            if(item.delivery.contains("1")){
                holder.itemView.isClickable = true
                // The open case hides llSearchDeliveryArea as a whole, so its two inner texts are
                // not set here.
                if(item.state.contains("1")){
                    holder.llSearchDeliveryArea.visibility = View.GONE
                    holder.stars.visibility = View.VISIBLE
                    holder.itemView.alpha = 1.0f
                    holder.offerExpandView.setActive(true)
                }else{
                    holder.itemView.alpha = 0.5f
                    holder.stars.visibility = View.GONE
                    holder.llSearchDeliveryArea.visibility = View.VISIBLE
                    holder.offerExpandView.setActive(false)
                    holder.tvSearchDeliveryArea.visibility = View.GONE
                    holder.tvSearchRest.visibility = View.VISIBLE
                }
            }else{
                // Has to come after setOnClickListener above, which turns clicking back on; set in
                // the other order, the row would stay clickable.
                holder.itemView.isClickable = false
                holder.itemView.alpha = 0.5f
                holder.stars.visibility = View.GONE
                holder.llSearchDeliveryArea.visibility = View.VISIBLE
                holder.offerExpandView.setActive(false)
                holder.tvSearchDeliveryArea.visibility = View.VISIBLE
                holder.tvSearchRest.visibility = View.GONE
            }

            // A null price is passed on as an empty string rather than null.
            holder.searchSendingFree.text = String.format(context.resources.getString(R.string.search_from_price),
                    SubZeroAndDot.subZeroAndDot(item.from_price ?: ""))
            holder.searchDeliveryFree.text = String.format(context.resources.getString(R.string.search_delivery_free)
                    , SubZeroAndDot.subZeroAndDot(item.delivery_fee ?: ""))
            holder.searchDistance.text = CalculateDistanceUtil.formatDistance(item.distance)

            // A null foods list counts as zero foods.
            val foodLength = item.foods?.size ?: 0
            // Reset first, because a recycled holder may still have the section hidden from an
            // item without foods.
            holder.llFoods.visibility = View.VISIBLE
            // Picks how many preview slots to fill. One or two foods fill that many slots, and
            // three or more fill only the first three; for example, five foods show indexes 0 to
            // 2.
            when(foodLength){
                0->{
                    holder.llFoods.visibility = View.GONE
                }
                1->{
                    // foods is non-null in this branch because foodLength came from its size, and
                    // zero is handled above.
                    ImageLoader.with(context).load(item.foods!![0].thumb).error(R.mipmap.ic_food_default)
                            .placeholder(R.mipmap.ic_food_default).into(holder.imFoodOne)
                    holder.tvFoodOne.text = item.foods!![0].food_name
                    holder.tvFoodOneMoney.text = String.format(orderDetailTotal, SubZeroAndDot.subZeroAndDot(item.foods!![0].price ?: ""))
                    holder.llFoodOne.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE, so the empty slots keep taking space and the
                    // filled ones stay where they are.
                    holder.llFoodTwo.visibility = View.INVISIBLE
                    holder.llFoodThree.visibility = View.INVISIBLE
                }
                2->{
                    ImageLoader.with(context).load(item.foods!![0].thumb).error(R.mipmap.ic_food_default)
                            .placeholder(R.mipmap.ic_food_default).into(holder.imFoodOne)
                    holder.tvFoodOne.text = item.foods!![0].food_name
                    holder.tvFoodOneMoney.text = String.format(orderDetailTotal, SubZeroAndDot.subZeroAndDot(item.foods!![0].price ?: ""))

                    ImageLoader.with(context).load(item.foods!![1].thumb).error(R.mipmap.ic_food_default)
                            .placeholder(R.mipmap.ic_food_default).into(holder.imFoodTwo)
                    holder.tvFoodTwo.text = item.foods!![1].food_name
                    holder.tvFoodTwoMoney.text = String.format(orderDetailTotal, SubZeroAndDot.subZeroAndDot(item.foods!![1].price ?: ""))

                    holder.llFoodOne.visibility = View.VISIBLE
                    holder.llFoodTwo.visibility = View.VISIBLE
                    holder.llFoodThree.visibility = View.INVISIBLE
                }
                else-> {
                    ImageLoader.with(context).load(item.foods!![0].thumb).error(R.mipmap.ic_food_default)
                            .placeholder(R.mipmap.ic_food_default).into(holder.imFoodOne)
                    holder.tvFoodOne.text = item.foods!![0].food_name
                    holder.tvFoodOneMoney.text = String.format(orderDetailTotal, SubZeroAndDot.subZeroAndDot(item.foods!![0].price ?: ""))

                    ImageLoader.with(context).load(item.foods!![1].thumb).error(R.mipmap.ic_food_default)
                            .placeholder(R.mipmap.ic_food_default).into(holder.imFoodTwo)
                    holder.tvFoodTwo.text = item.foods!![1].food_name
                    holder.tvFoodTwoMoney.text = String.format(orderDetailTotal, SubZeroAndDot.subZeroAndDot(item.foods!![1].price ?: ""))

                    ImageLoader.with(context).load(item.foods!![2].thumb).error(R.mipmap.ic_food_default)
                            .placeholder(R.mipmap.ic_food_default).into(holder.imFoodThree)
                    holder.tvFoodThree.text = item.foods!![2].food_name
                    holder.tvFoodThreeMoney.text = String.format(orderDetailTotal, SubZeroAndDot.subZeroAndDot(item.foods!![2].price ?: ""))
                    holder.llFoodOne.visibility = View.VISIBLE
                    holder.llFoodTwo.visibility = View.VISIBLE
                    holder.llFoodThree.visibility = View.VISIBLE
                }
            }
        }
        // The click listener reads the position back from the tag
        holder.itemView.tag = position
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false applies the parent's layout parameters but
        // leaves adding the view to RecyclerView.
        val itemInflate = LayoutInflater.from(context).inflate(R.layout.item_search_store, parent,
                false)
        return ViewHolder(itemInflate)
    }

    override fun getItemCount(): Int {
        return storeList?.size ?: 0
    }

    /**
     * Each view is looked up once when the holder is created, so binding does not search the view
     * tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imSearchThumb: ImageView = view.findViewById<ImageView>(R.id.im_search_thumb)
        val llSearchDeliveryArea: View = view.findViewById<View>(R.id.ll_search_delivery_area)
        val stars: View = view.findViewById<View>(R.id.ll_stars)
        val iFood: View = view.findViewById<View>(R.id.iv_search_ifood_delivery)
        val starBar: XStarBar = view.findViewById<XStarBar>(R.id.star_bar)
        val tvItemStoreStars: TextView = view.findViewById<TextView>(R.id.tv_search_item_store_stars)
        val tvItemMonthSale: TextView = view.findViewById<TextView>(R.id.tv_search_item_month_sale)
        val offerExpandView: OfferExpandView = view.findViewById<OfferExpandView>(R.id.search_offer_expand_view)
        val searchStoreName: TextView = view.findViewById<TextView>(R.id.search_store_name)
        val tvSearchDeliveryArea: TextView = view.findViewById<TextView>(R.id.tv_search_delivery_area)
        val tvSearchRest: TextView = view.findViewById<TextView>(R.id.tv_search_rest)
        val searchSendingFree: TextView = view.findViewById<TextView>(R.id.search_sending_free)
        val searchDeliveryFree: TextView = view.findViewById<TextView>(R.id.search_delivery_free)
        val searchDistance: TextView = view.findViewById<TextView>(R.id.search_distance)

        val llFoods: View = view.findViewById<View>(R.id.ll_foods)
        val llFoodOne: View = view.findViewById<View>(R.id.ll_food_one)
        val imFoodOne: ImageView = view.findViewById<ImageView>(R.id.im_food_one)
        val tvFoodOne: TextView = view.findViewById<TextView>(R.id.tv_food_one)
        val tvFoodOneMoney: TextView = view.findViewById<TextView>(R.id.tv_food_one_money)

        val llFoodTwo: View = view.findViewById<View>(R.id.ll_food_two)
        val imFoodTwo: ImageView = view.findViewById<ImageView>(R.id.im_food_two)
        val tvFoodTwo: TextView = view.findViewById<TextView>(R.id.tv_food_two)
        val tvFoodTwoMoney: TextView = view.findViewById<TextView>(R.id.tv_food_two_money)

        val llFoodThree: View = view.findViewById<View>(R.id.ll_food_three)
        val imFoodThree: ImageView = view.findViewById<ImageView>(R.id.im_food_three)
        val tvFoodThree: TextView = view.findViewById<TextView>(R.id.tv_food_three)
        val tvFoodThreeMoney: TextView = view.findViewById<TextView>(R.id.tv_food_three_money)
    }

    /**
     * An inner class, so it can reach the adapter's onItemClick listener.
     */
    inner class OnSearchItemClick(val merchant_id: String?) : View.OnClickListener{

        override fun onClick(view: View) {
            // Reads the Int tag written at the end of onBindViewHolder, so it gives the position
            // from the row's latest bind.
            val position = view.tag as Int
            // When the item had no merchant id, the click is ignored and the listener is not
            // called.
            merchant_id?.let { onItemClick.onItemClick(view, position, it) }
        }
    }
}
