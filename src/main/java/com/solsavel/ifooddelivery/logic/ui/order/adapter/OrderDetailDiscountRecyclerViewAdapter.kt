/*
 * Lists an order's offers as rows showing the offer type name and a price text chosen by
 * offer_type_id. The list comes from outside through offersList, and a null list counts as empty.
 * Type 1 and unknown types fill the order_money_off string with price2. Type 3 shows the
 * order_send_coke label followed by num.
 */
package com.solsavel.ifooddelivery.logic.ui.order.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.SubZeroAndDot
import com.solsavel.ifooddelivery.logic.data.order.OrderOffersEntity

class OrderDetailDiscountRecyclerViewAdapter(val context: Context)
  : RecyclerView.Adapter<OrderDetailDiscountRecyclerViewAdapter.ViewHolder>() {
  /**
   * offersList is public and nullable. When it is null, getItemCount returns 0 and no row is
   * bound. After it is replaced, the adapter must be notified before RecyclerView shows the new
   * rows.
   */
  var offersList: List<OrderOffersEntity>? = ArrayList<OrderOffersEntity>()

  override fun getItemCount(): Int {
    return offersList?.size ?: 0
  }

  /**
   *
   *  绑定数据
   */
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    if (offersList != null) {
      val orderOffersEntity = offersList!![position]
      holder.offerTypeName.text = orderOffersEntity.offer_type_name
      // A null offer_type_id becomes null here and falls through to the else branch.
      when (orderOffersEntity.offer_type_id?.toInt()) {
        1 -> {
          // Type 1 parses price2 as a Double, and a null price2 gives 0.0. Double.toString always
          // adds a decimal part, so a price2 of "5" reaches subZeroAndDot as "5.0".
          val price2 = orderOffersEntity.price2?.toDouble() ?: 0.toDouble()
          val price: String = context.resources.getString(R.string.order_money_off)
          val price1: String = SubZeroAndDot.subZeroAndDot(price2.toString())
          holder.offerPrice.text = String.format(price, price1)
        }
        3 -> {
          val sendCol: String = context.resources.getString(R.string.order_send_coke)
          val cokeUnit: String = context.resources.getString(R.string.order_send_coke_num)
          val price1: String = SubZeroAndDot.subZeroAndDot(orderOffersEntity.price1 ?: "")
          val num: String = SubZeroAndDot.subZeroAndDot(orderOffersEntity.num ?: "")
          // The label and num are joined with no separator, so a num of "2" appends "2" straight
          // after the order_send_coke text.
          val cokeText: String = sendCol + num
          holder.offerPrice.text = cokeText
        }
        else -> {
          // Any other type, including an unknown or null id, passes price2 as the raw string with
          // no Double step. A null price2 is passed as "".
          val price: String = context.resources.getString(R.string.order_money_off)
          val price1: String = SubZeroAndDot.subZeroAndDot(orderOffersEntity.price2 ?: "")
          holder.offerPrice.text = String.format(price, price1)
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.item_double_textview, parent, false)
    return ViewHolder(view)
  }

  class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val offerTypeName: TextView = view.findViewById(R.id.discount_type_name)
    val offerPrice: TextView = view.findViewById(R.id.discount_price)
  }
}
