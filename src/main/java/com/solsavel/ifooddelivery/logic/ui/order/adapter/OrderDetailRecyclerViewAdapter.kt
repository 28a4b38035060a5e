/*
 * Shows the foods of an order as RecyclerView rows. onCreateViewHolder inflates item_menu_layout,
 * and ViewHolder looks up its five TextViews once; onBindViewHolder fills them from mList at the
 * bound position, computing line totals with SubZeroAndDot.mul and joining the selected attribute
 * names.
 */
package com.solsavel.ifooddelivery.logic.ui.order.adapter

import android.content.Context
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.SubZeroAndDot
import com.solsavel.ifooddelivery.logic.data.order.OrderFoodsEntity

/**
 * 功能 : 订单详情 adapter
 */
class OrderDetailRecyclerViewAdapter(val context: Context) : RecyclerView.Adapter<OrderDetailRecyclerViewAdapter.ViewHolder>() {

    /**
     * Rows are read from this list; changing it needs a RecyclerView notify call, which this
     * adapter does not make.
     */
    var mList: MutableList<OrderFoodsEntity> = ArrayList()

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val orderItemEntity = mList[position]
        holder.tvFood.text = orderItemEntity.food_name
        holder.tvFoodCount.text = "x ${orderItemEntity.num}"

        val price = orderItemEntity.price?:"0.0"
        val num = orderItemEntity.num?:"0.0"
        val foodMultiply = SubZeroAndDot.mul(price,num)
        val text = context.resources.getString(R.string.order_detail_total)
        holder.tvFoodTotal.text = String.format(text,foodMultiply)

        val offerFee = orderItemEntity.offer_fee?:"0.00"
        val offerFeeMultiply = SubZeroAndDot.mul(offerFee,num)
        if(offerFee.toDouble() == 0.0){
            // Visibility is set in both branches because a recycled holder keeps the visibility
            // from its previous row.
            holder.tvOfferFee.visibility = View.GONE
        }else {
            holder.tvOfferFee.visibility = View.VISIBLE
            var displayPrice = offerFeeMultiply
            // Example: price 10, offer 8, quantity 2 shows mul(8,2) as the total and strikes
            // through mul(10,2); if the price is not higher, the offer product is the
            // struck-through value instead.
            if (price.toDouble() > offerFee.toDouble()) {
                //优惠价比原价低, 菜品的价格显示为优惠价
                holder.tvFoodTotal.text = String.format(text, offerFeeMultiply)
                displayPrice = foodMultiply
            }

            holder.tvOfferFee.text = String.format(text, displayPrice)
            holder.tvOfferFee.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        }

        //显示选中的属性
        val sb = StringBuffer()
        // Every model_name from the non-null order_models lists gets a trailing plus: A and B give
        // "A+B+", which is trimmed below to "A+B".
        orderItemEntity.whole_attrs?.map { it.order_models }?.forEach { it?.forEach {sb.append("${it.model_name}+") } }
        holder.tvOrderModel.text = (if(sb.length>0) sb.substring(0,sb.length-1) else sb.toString())

    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // attachToRoot is false so that RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_menu_layout, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val tvFood: TextView = view.findViewById<TextView>(R.id.tv_food) //菜品名称
        val tvFoodCount: TextView = view.findViewById<TextView>(R.id.tv_food_count) //菜品数量
        val tvFoodTotal: TextView = view.findViewById<TextView>(R.id.tv_food_total) //菜品总计
        val tvOfferFee: TextView = view.findViewById<TextView>(R.id.tv_offer_fee) //优惠价
        val tvOrderModel: TextView = view.findViewById<TextView>(R.id.order_model_name) //属性
    }

    override fun getItemCount() = mList.size
}
