/*
 * Fills a RecyclerView with collected stores, held in an internal list that callers change through
 * clear and addAll. onBindViewHolder copies one entity into a cached ViewHolder: name, thumbnail,
 * rating, sales, prices, distance and offers. It then calls applyBusinessState, which dims and
 * relabels the row when the store is out of delivery range or closed, and restores the normal look
 * otherwise. Row taps go through OnItemClick to the listener given at construction, with the
 * merchant id and the bound position.
 */
package com.solsavel.ifooddelivery.logic.ui.me.collection

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.SubZeroAndDot
import com.solsavel.ifooddelivery.logic.data.me.collection.MyCollectionItemEntity
import com.solsavel.ifooddelivery.logic.ui.home.view.OfferExpandView
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import com.solsavel.ifooddelivery.logic.ui.store.widget.customview.XStarBar

class MyCollectionRecyclerViewAdapter(private val context: Context,
                                      private val item: OnMerchantClickListener) :
        RecyclerView.Adapter<MyCollectionRecyclerViewAdapter.ViewHolder>() {

    /**
     * Only clear and addAll change this list, and getItemCount reports its size.
     */
    private val collectionList:MutableList<MyCollectionItemEntity> = ArrayList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val collectionItem = collectionList[position]
        // The listener is replaced on every bind so a recycled row reports the current item's id
        // and position. Setting it also makes the row clickable, before applyBusinessState decides
        // clickability.
        holder.itemView.setOnClickListener(OnItemClick(collectionItem.merchants_id, position))
        holder.tvName.text = collectionItem.mname
        val thumb = collectionItem.thumb
        ImageLoader
                .with(context)
                .load(thumb)
                .placeholder(R.mipmap.ic_food_default)
                .error(R.mipmap.ic_food_default)
                .into(holder.ivThumb)
        val star = collectionItem.star
        // A null star becomes "0", giving 0.0f. For example, "4.5" gives 4.5f and the text "4.5",
        // while "4" shows as "4.0". A non-numeric string throws NumberFormatException.
        val storeStartNum = (star?:"0").toFloat()
        holder.starsBar.setStarMark(storeStartNum)
        holder.starsBar.setClickable(false)
        holder.tvStoreStars.text = storeStartNum.toString()
        holder.tvMonthSale.text = collectionItem.sales?:"0"
        // Null prices fall back to "0" before SubZeroAndDot formats them.
        val startDeliveryPrice = SubZeroAndDot.subZeroAndDot(collectionItem.from_price?:"0")
        holder.tvStartDeliveryPrice.text = startDeliveryPrice
        val deliveryCost = SubZeroAndDot.subZeroAndDot(collectionItem.delivery_fee?:"0")
        holder.tvDeliveryCost.text = deliveryCost
        holder.tvDistance.text = collectionItem.distance
        // Only the exact string "1" shows the delivery badge; null or any other value hides it.
        holder.llIFood.visibility = if("1" == collectionItem.is_ifood) View.VISIBLE else View.GONE
        holder.offerExpandView.setOffers(collectionItem.offers)
        holder.offerExpandView.setOnClickListener(object:OfferExpandView.OnActivityClickListener{
            override fun onClick() {
                // The expanded flag lives on the entity, not the holder, so it survives scrolling
                // and recycling.
                collectionItem.offer_expand = !collectionItem.offer_expand
                if(collectionItem.offer_expand)
                    holder.offerExpandView.expand()
                else
                    holder.offerExpandView.collapse()
            }
        } )
        // The saved flag is reapplied on each bind because a reused holder may still show another
        // item's expand state.
        if(collectionItem.offer_expand)
            holder.offerExpandView.expand()
        else
            holder.offerExpandView.collapse()
        // A null state counts as 0, which takes the closed branch. A non-numeric state throws
        // NumberFormatException.
        val businessState = collectionItem.state?.toInt()?:0
        applyBusinessState(businessState,holder,collectionItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_collection_store, parent, false)
        val holder = ViewHolder(view)
        return holder
    }

    fun clear() {
        collectionList.clear()
    }

    fun addAll(list:List<MyCollectionItemEntity>) {
        collectionList.addAll(list)
    }

    override fun getItemCount(): Int {
        return collectionList.size
    }

    private fun applyBusinessState(businessState: Int, holder: ViewHolder, collectionItem: MyCollectionItemEntity) {
        val delivery = collectionItem.delivery
        // delivery "0": the store is outside the delivery area
        if((delivery?:"1") == "0") {
            holder.llBusinessOff.visibility = View.VISIBLE
            holder.llBusinessOn.visibility = View.GONE
            holder.businessOffBg.visibility = View.VISIBLE
            holder.llSales.visibility = View.GONE
            holder.llStars.visibility = View.GONE
            holder.llState.visibility = View.VISIBLE
            holder.tvState.setText(R.string.out_of_delivery)
            holder.llRoot.alpha = 0.5f
            holder.offerExpandView.setActive(false)
            holder.itemView.isClickable = false
            // Returning here skips the business-state check, so an out-of-range store looks the
            // same whether it is open or closed.
            return;
        } else {
            // The reset is needed because holders are reused. Without it, a row last bound to an
            // out-of-range store would stay unclickable.
            holder.itemView.isClickable = true
        }
        // Only 0 counts as closed. Any other number, including negatives, takes the open branch.
        when (businessState) {
            0 -> {
                holder.llBusinessOff.visibility = View.VISIBLE
                holder.llBusinessOn.visibility = View.GONE
                holder.businessOffBg.visibility = View.VISIBLE
                holder.llSales.visibility = View.GONE
                holder.llStars.visibility = View.GONE
                holder.llState.visibility = View.VISIBLE
                holder.tvState.setText(R.string.home_item_store_business_off)
                holder.llRoot.alpha = 0.5f
                holder.offerExpandView.setActive(false)
            }
            else -> {
                // Each view is set explicitly in both branches so nothing from a previous item's
                // closed or out-of-range state carries over.
                holder.llBusinessOff.visibility = View.GONE
                holder.llBusinessOn.visibility = View.VISIBLE
                holder.businessOffBg.visibility = View.GONE
                holder.llSales.visibility = View.VISIBLE
                holder.llStars.visibility = View.VISIBLE
                holder.llState.visibility = View.GONE
                // Alpha is reset to 1 because a recycled row may still be at 0.5 from a dimmed
                // item.
                holder.llRoot.alpha = 1f
                holder.offerExpandView.setActive(true)
            }
        }
    }

    /**
     * Looks up every child view once when the holder is created, so binding does no findViewById
     * calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llRoot : View = itemView.findViewById(R.id.item_collection_store_root)
        val ivThumb: ImageView = itemView.findViewById(R.id.iv_collection_item_thumb)
        val llBusinessOn :View = itemView.findViewById(R.id.ll_collection_item_store_business_on)
        val tvDistance: TextView = itemView.findViewById(R.id.tv_collection_item_store_distance)
        val llBusinessOff :View =itemView.findViewById(R.id.ll_collection_item_store_business_off)
        val tvName : TextView=itemView.findViewById(R.id.tv_collection_item_name)
        val tvStartDeliveryPrice: TextView = itemView.findViewById(R.id.tv_collection_item_delivery_start_prince)
        val tvDeliveryCost: TextView = itemView.findViewById(R.id.tv_collection_item_delivery_cost)
        val starsBar :XStarBar = itemView.findViewById(R.id.collection_star_bar)
        val tvStoreStars:TextView = itemView.findViewById(R.id.tv_collection_item_store_stars)
        val tvMonthSale : TextView = itemView.findViewById(R.id.tv_collection_item_month_sale)
        val offerExpandView: OfferExpandView = itemView.findViewById(R.id.offer_expand_view)
        val businessOffBg : View = itemView.findViewById(R.id.item_collection_store_business_off_bg)
        val llSales : View = itemView.findViewById(R.id.ll_collection_sales)
        val llStars :View = itemView.findViewById(R.id.ll_collection_stars)
        val llState : View = itemView.findViewById(R.id.ll_collection_state)
        val tvState : TextView = itemView.findViewById(R.id.tv_collection_state)
        val llIFood : View = itemView.findViewById(R.id.ll_ifood_delivery)
    }

    /**
     * A null merchant id makes the click do nothing. The position is the one captured at bind
     * time, not a fresh adapter position.
     */
    inner class OnItemClick(val merchants_id: String?, val position: Int):View.OnClickListener {
        override fun onClick(view: View) {
            merchants_id?.let {
                item.onItemClick(view,position,merchants_id)
            }
        }
    }
}
