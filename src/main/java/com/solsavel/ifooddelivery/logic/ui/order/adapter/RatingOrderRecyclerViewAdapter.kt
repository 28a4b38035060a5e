/*
 * Shows completed orders awaiting a rating as list rows, binding each OrderItemEntity in mList to
 * a ViewHolder built from the item_order layout. Callers fill mList through clear and addAll, and
 * RecyclerView then calls getItemCount, onCreateViewHolder and onBindViewHolder. Binding resets
 * every reused row, fills up to three food rows with names, quantities and model names joined by
 * selectModels, and decides which action buttons show. Clicks either start RatingActivity,
 * RefundToDetailActivity or MerchantActivity from the hosting Activity, or go to the
 * OnDeleteOrderItemClickListener passed to the constructor.
 */
package com.solsavel.ifooddelivery.logic.ui.order.adapter

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.SubZeroAndDot
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.data.order.FoodsEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderAttrsEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderItemEntity
import com.solsavel.ifooddelivery.logic.ui.order.activity.RatingActivity
import com.solsavel.ifooddelivery.logic.ui.order.activity.RefundToDetailActivity
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.RequestCodeUtil
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys

/**
 * 待评价列表adapter
 */

class RatingOrderRecyclerViewAdapter(val context: Activity, val item: OnDeleteOrderItemClickListener) :
        RecyclerView.Adapter<RatingOrderRecyclerViewAdapter.ViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; clear and addAll change it without
     * calling any notify method, so the caller must notify the adapter afterwards.
     */
    var mList: MutableList<OrderItemEntity> = ArrayList()

    /**
     * Returns a nullable holder to match the support library signature, though it always builds
     * one.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder? {
        //填充view
        val view = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false)
        // The holder looks up all child views once here, so binding does not search the layout
        // again.
        return ViewHolder(view)
    }

    /**
     * Rows are recycled, so every visibility, text and listener set here must be set on each bind,
     * or a row keeps values from the order it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val viewContains = holder.viewContains
        val layoutParams = viewContains.layoutParams as RecyclerView.LayoutParams
        // The first row gets no top margin and every later row gets home_view_margin_top; both
        // branches are needed because a recycled holder may carry the other margin.
        if (position == 0) {
            layoutParams.topMargin = 0
        } else {
            layoutParams.topMargin = context.resources.getDimensionPixelOffset(R.dimen.home_view_margin_top)
        }
        val list = mList
        val entity = mList[position]

        // Resets the button groups for this order: rating and one-more shown, refund hidden until
        // the refund check below.
        holder.rating.visibility = View.VISIBLE
        holder.btnRefund.visibility = View.GONE
        holder.oneMore.visibility = View.VISIBLE

        //退款id
        val refundId: Int? = entity.refunds_id?.toInt()

        // Every row in this list shows the completed-order status text.
        holder.tvOrderStatus.text = context.resources.getString(R.string.all_order_complete)

        //设置店铺名字
        //空判断
        val logoUrl = entity.merchant_thumb ?: "default"
        // A null thumbnail becomes the string "default", and the food placeholder and error image
        // cover loading and failure.
        ImageLoader.with(context).load(logoUrl).placeholder(R.mipmap.ic_food_default).error(R.mipmap.ic_food_default).into(holder.ivStoreThumb)
        //判空逻辑
        holder.tvStoreName.text = entity.merchant_name ?: ""

        //设置多个菜名
        val foods = entity.foods
        // The food count drives both the count label and which of the three food rows are shown.
        val number = foods.size
        val string = context.resources.getString(R.string.orders_food_count)
        // The count label is the orders_food_count resource with the number of foods filled in by
        // String.format.
        holder.tvFoodTotalNumber.text = String.format(string, number)

        //设置总价
        holder.tvTotalPay.text = SubZeroAndDot.subZeroAndDot(entity.total ?: "0")

        // One food hides rows two and three; two shows row two; three shows both rows; the else
        // branch fills all three rows and also shows the more marker. Each quantity reads "x "
        // plus num, or "x 1" when num is null.
        when (number) {
            1 -> {
                holder.tvFirstFoodName.text = foods[0].food_name ?: ""
                holder.tvFirstFoodNumber.text = "x " + (foods[0].num?.toInt() ?: 1)
                holder.tv_first_model.text = selectModels(foods[0].whole_attrs)
                holder.rlSecondFood.visibility = View.GONE
                holder.rlThirdFood.visibility = View.GONE
                holder.tvFoodMore.visibility = View.GONE
            }
            2 -> {
                holder.rlSecondFood.visibility = View.VISIBLE
                holder.rlThirdFood.visibility = View.GONE
                holder.tvFoodMore.visibility = View.GONE
                holder.tvFirstFoodName.text = foods[0].food_name ?: ""
                holder.tvFirstFoodNumber.text = "x " + (foods[0].num?.toInt() ?: 1)
                holder.tv_first_model.text = selectModels(foods[0].whole_attrs)
                holder.tvSecondFoodName.text = foods[1].food_name ?: ""
                holder.tvSecondFoodNumber.text = "x " + (foods[1].num?.toInt() ?: 1)
                holder.tv_second_model.text = selectModels(foods[1].whole_attrs)
            }
            3 -> {
                holder.rlSecondFood.visibility = View.VISIBLE
                holder.rlThirdFood.visibility = View.VISIBLE
                holder.tvFoodMore.visibility = View.GONE
                holder.tvFirstFoodName.text = foods[0].food_name ?: ""
                holder.tvFirstFoodNumber.text = "x " + (foods[0].num?.toInt() ?: 1)
                holder.tv_first_model.text = selectModels(foods[0].whole_attrs)
                holder.tvSecondFoodName.text = foods[1].food_name ?: ""
                holder.tvSecondFoodNumber.text = "x " + (foods[1].num?.toInt() ?: 1)
                holder.tv_second_model.text = selectModels(foods[1].whole_attrs)
                holder.tvThirdFoodName.text = foods[2].food_name ?: ""
                holder.tvThirdFoodNumber.text = "x " + (foods[2].num?.toInt() ?: 1)
                holder.tv_third_model.text = selectModels(foods[2].whole_attrs)
            }
            else -> {
                holder.rlSecondFood.visibility = View.VISIBLE
                holder.rlThirdFood.visibility = View.VISIBLE
                holder.tvFoodMore.visibility = View.VISIBLE
                holder.tvFirstFoodName.text = foods[0].food_name ?: ""
                holder.tvFirstFoodNumber.text = "x " + (foods[0].num?.toInt() ?: 1)
                holder.tv_first_model.text = selectModels(foods[0].whole_attrs)
                holder.tvSecondFoodName.text = foods[1].food_name ?: ""
                holder.tvSecondFoodNumber.text = "x " + (foods[1].num?.toInt() ?: 1)
                holder.tv_second_model.text = selectModels(foods[1].whole_attrs)
                holder.tvThirdFoodName.text = foods[2].food_name ?: ""
                holder.tvThirdFoodNumber.text = "x " + (foods[2].num?.toInt() ?: 1)
                holder.tv_third_model.text = selectModels(foods[2].whole_attrs)
            }
        }

        //退款信息
        if (refundId == null || refundId != 0) {
            // The refund group stays hidden only when refunds_id converts to 0; for example "0"
            // hides it, while a missing value or "12" shows it.
            holder.btnRefund.visibility = View.VISIBLE
        }

        //支付方式为3时显示交易详情,否则显示退款
        var isClick = true
        // When payment_method equals "3", the refund button shows the deal-detail text and the
        // detail screen gets false as its clickable flag; any other value shows the refund text
        // and passes true.
        if ("3" == entity.payment_method) {
            holder.refund.setText(R.string.all_orders_deal_detail)
            isClick = false
        } else {
            holder.refund.setText(R.string.all_orders_refund)
            isClick = true
        }

        //点击评价按钮
        holder.btnRating.setOnClickListener{
            // Started for a result with orderDetailCode, so the outcome comes back to the hosting
            // Activity's onActivityResult; the rating type extra is always "0" from this list.
            val rating = Intent(context, RatingActivity::class.java)
            rating.putExtra(StringKeys.ratingTypeKey(), "0")
            rating.putExtra(StringKeys.orderIdKey(), entity.order_id)
            rating.putExtra(StringKeys.merchantThumbKey(), entity.merchant_thumb)
            rating.putExtra(StringKeys.merchantNameKey(), entity.merchant_name)
            rating.putExtra(StringKeys.foodsKey(), entity.foods as ArrayList<FoodsEntity>)
            context.startActivityForResult(rating, RequestCodeUtil.orderDetailCode)
        }

        //退款详情点击跳转
        val finalIsClick = isClick
        // Always opens the refund detail screen; only the clickable flag passed with the order id
        // differs.
        holder.refund.setOnClickListener {
            val refundTo = Intent(context, RefundToDetailActivity::class.java)
            refundTo.putExtra(StringKeys.orderIdKey(), entity.order_id)
            refundTo.putExtra(StringKeys.refundClickableKey(), finalIsClick)
            context.startActivity(refundTo)
        }

        //显示删除和点击删除
        var deleteOrderLayoutVisisble: Int = View.GONE

        // The delete group shows only when can_del is exactly "1"; null or any other value hides
        // it.
        if (entity.can_del == "1") {
            //可以删除
            //显示删除订单
            deleteOrderLayoutVisisble = View.VISIBLE
        } else {
            //不可删除
            //隐藏删除订单
            deleteOrderLayoutVisisble = View.GONE
        }

        holder.ll_delete_order.visibility = deleteOrderLayoutVisisble

        // The listener receives the position from this bind, with order_id turned into a string.
        holder.delete_order.setOnClickListener{ v -> item.onDeleteOrderClick(v, position, entity.order_id.toString()) }

        //跳转店铺
        holder.llStore.setOnClickListener{
            // Latitude and longitude are read from LocationManager when the click happens, not
            // when the row is bound.
            val merchant = Intent(context, MerchantActivity::class.java)
            merchant.putExtra(StringKeys.merchantIdKey(), entity.merchant_id)
            merchant.putExtra(StringKeys.latitudeKey(), LocationManager.latitude.toString())
            merchant.putExtra(StringKeys.longitudeKey(), LocationManager.longitude.toString())
            context.startActivity(merchant)
        }

        // A tap anywhere else on the row goes to the listener's onItemClick with the bound
        // position and order id.
        holder.itemView.setOnClickListener { v ->
            item.onItemClick(v, position, entity.order_id.toString())
        }

        // The whole entity goes to the listener rather than just its id.
        holder.more.setOnClickListener{
            item.onMoreClick(entity)
        }

        // The row's tag holds the position from this bind.
        holder.itemView.setTag(position)
    }

    /**
     * Empties the list; the caller must refresh the adapter for the rows to disappear.
     */
    fun clear() {
        mList.clear()
    }
    /**
     * Appends after the existing entries; combined with clear this replaces the list.
     */
    fun addAll(list: List<OrderItemEntity>) {
        mList.addAll(list)
    }

    /**
     * 转换成String
     */
    private fun selectModels(firstAttr: List<OrderAttrsEntity>?): String {
        // Joins every model_name from all attributes' order_models with "、", skipping null or
        // empty model lists. Example: attributes with models [A, B] and [C] build "A、B、C、", and
        // the last character is cut to give "A、B、C". Null input or no models gives an empty
        // string.
        val stringBuffer = StringBuffer()
        if (firstAttr == null) return stringBuffer.toString()
        val orderModelsEntityList = firstAttr.map{ it.order_models }
        for (models in orderModelsEntityList) {
            if (models == null || models.isEmpty()) continue
            models.forEach { stringBuffer.append(it.model_name + "、") }
        }
        val length = stringBuffer.length
        return if (length > 0)
            // Cuts only the trailing separator, which the loop always adds after the last name.
            stringBuffer.substring(0, length - 1)
        else
            stringBuffer.toString()
    }

    override fun getItemCount(): Int {
        // Row count follows mList directly, so it matches whatever clear and addAll last left
        // there.
        return mList.size
    }

    /**
     * Holds the child views of one item_order row; two are looked up in their declarations and the
     * rest in init, which Kotlin allows for vals declared without a value.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val viewContains: LinearLayout = itemView.findViewById<LinearLayout>(R.id.item_order_contains)
        val ivStoreThumb: ImageView = itemView.findViewById<ImageView>(R.id.iv_item_order_store_thumb)

        //当前订单的状态
        val tvOrderStatus: TextView

        //店铺名字
        val tvStoreName: TextView

        //第一份菜名字
        val tvFirstFoodName: TextView

        //第一份菜数量
        val tvFirstFoodNumber: TextView
        /**
         * Container of the second food row, shown or hidden as one unit by the food count.
         */
        val rlSecondFood: View

        //第二份菜数量
        val tvSecondFoodNumber: TextView

        //第二份菜名
        val tvSecondFoodName: TextView
        /**
         * Container of the third food row, shown only when there are three or more foods.
         */
        val rlThirdFood: View

        //第三份菜数量
        val tvThirdFoodNumber: TextView

        //第三份菜名
        val tvThirdFoodName: TextView

        //更多
        val tvFoodMore: TextView

        //菜数目
        val tvFoodTotalNumber: TextView
        /**
         * Shows the order total after SubZeroAndDot formatting.
         */
        val tvTotalPay: TextView

        /**
         * Tapping the store area opens the merchant screen.
         */
        val llStore: View
        val rating: LinearLayout
        val oneMore: LinearLayout
        val btnRefund: LinearLayout
        val ll_delete_order: LinearLayout
        val btnRating: Button
        val more: Button
        val refund: Button
        val reminder: Button
        val refund_money: Button
        val delete_order: Button
        val tv_first_model: TextView
        val tv_second_model: TextView
        val tv_third_model: TextView

        /**
         * Every id here must exist in item_order, since each field is typed as a non-null view.
         */
        init {

            this.tvOrderStatus = itemView.findViewById<TextView>(R.id.tv_item_order_status)
            this.tvStoreName = itemView.findViewById<TextView>(R.id.tv_item_order_store_name)
            this.tvFirstFoodName = itemView.findViewById<TextView>(R.id.tv_item_order_first_food_name)
            this.tvFirstFoodNumber = itemView.findViewById<TextView>(R.id.tv_item_order_first_food_number)
            this.rlSecondFood = itemView.findViewById<View>(R.id.rl_second_food)
            this.tvSecondFoodNumber = itemView.findViewById<TextView>(R.id.tv_item_order_second_food_number)
            this.tvSecondFoodName = itemView.findViewById<TextView>(R.id.tv_item_order_second_food_name)
            this.rlThirdFood = itemView.findViewById<View>(R.id.rl_third_food)
            this.tvThirdFoodNumber = itemView.findViewById<TextView>(R.id.tv_item_order_third_food_number)
            this.tvThirdFoodName = itemView.findViewById<TextView>(R.id.tv_item_order_third_food_name)
            this.tvFoodMore = itemView.findViewById<TextView>(R.id.tv_food_more)
            this.tvFoodTotalNumber = itemView.findViewById<TextView>(R.id.tv_food_count)
            this.tvTotalPay = itemView.findViewById<TextView>(R.id.tv_total_pay)

            this.llStore = itemView.findViewById<View>(R.id.ll_store)

            // These groups are layouts, not buttons; bind toggles their visibility as a whole.
            this.rating = itemView.findViewById<LinearLayout>(R.id.ll_rating)
            this.oneMore = itemView.findViewById<LinearLayout>(R.id.ll_one_more)
            this.btnRefund = itemView.findViewById<LinearLayout>(R.id.btn_refund)
            this.ll_delete_order = itemView.findViewById<LinearLayout>(R.id.ll_delete_order)

            this.btnRating = itemView.findViewById<Button>(R.id.btn_rating)
            this.more = itemView.findViewById<Button>(R.id.more)
            this.refund = itemView.findViewById<Button>(R.id.refund)
            this.reminder = itemView.findViewById<Button>(R.id.reminder)
            this.refund_money = itemView.findViewById<Button>(R.id.refund_money)
            this.delete_order = itemView.findViewById<Button>(R.id.delete_order)

            // Model texts receive the joined string from selectModels for each shown food row.
            this.tv_first_model = itemView.findViewById<TextView>(R.id.tv_item_order_first_food_model)
            this.tv_second_model = itemView.findViewById<TextView>(R.id.tv_item_order_second_food_model)
            this.tv_third_model = itemView.findViewById<TextView>(R.id.tv_item_order_third_food_model)
        }
    }
}
