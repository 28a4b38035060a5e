/*
 * Shows refund and cancellation orders as rows in a RecyclerView, one row per OrderItemEntity held
 * in mList. The host fills mList through clear and addAll; neither method notifies the adapter, so
 * the host must call a notify method after changing the list. onBindViewHolder picks the status
 * text from processing_status and payment_method, lists up to three foods with their attribute
 * models joined by selectModels, and wires each button. Some buttons start activities directly,
 * and the rest forward to OnRefundOrderItemClickListener. ViewHolder looks up every child view
 * once when the row is created, so binding only sets values.
 */
package com.solsavel.ifooddelivery.logic.ui.order.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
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
import com.solsavel.ifooddelivery.logic.data.order.OrderAttrsEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderItemEntity
import com.solsavel.ifooddelivery.logic.ui.order.activity.RefundMoneyActivity
import com.solsavel.ifooddelivery.logic.ui.order.activity.RefundToDetailActivity
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys

/**
 * The adapter uses context both to inflate rows and resolve resources and to start activities from
 * the click handlers, and it passes delete, row and "more" clicks to the item listener.
 */
class RefundOrderRecyclerViewAdapter(val context: Context,
                                      val item: OnRefundOrderItemClickListener)
    : RecyclerView.Adapter<RefundOrderRecyclerViewAdapter.ViewHolder>() {

    /**
     * The list behind the rows, read by getItemCount and onBindViewHolder and changed only through
     * clear and addAll.
     */
    var mList: MutableList<OrderItemEntity> = ArrayList()

    /**
     * Inflates item_order with attachToRoot false, because RecyclerView attaches each row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder?
            = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order,
            parent, false))

    /**
     * Empties the list without notifying the adapter, so the views keep showing old rows until the
     * host calls a notify method.
     */
    fun clear() {
        mList.clear()
    }

    /**
     * Appends to the existing rows, so calling it without clear first keeps the earlier orders in
     * front of the new ones.
     */
    fun addAll(list: List<OrderItemEntity>) {
        mList.addAll(list)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The first row has no top margin and every other row uses home_view_margin_top. Both
        // branches are needed because a recycled holder would otherwise keep the margin of the row
        // it showed before.
        if (position == 0) {
            (holder.viewContains.layoutParams as RecyclerView.LayoutParams).topMargin = 0
        } else {
            (holder.viewContains.layoutParams as RecyclerView.LayoutParams).topMargin =
                context.resources.getDimensionPixelOffset(R.dimen.home_view_margin_top)
        }

        val entity = this.mList[position]
        // A null status is read as "0", which has no case of its own and falls to the else branch
        // below. A value that is not a number makes parseInt throw.
        val orderStatus = Integer.parseInt(entity.processing_status ?: "0")
        val payment_method = entity.payment_method
        // The value set here is always replaced further down from payment_method before the detail
        // click handler reads it.
        var refundName = false
        holder.btnRefund.visibility = View.VISIBLE

        // Color and oneMore are reset on every bind because holders are recycled. Only status 13
        // sets black text, and only statuses 3 and 10 show oneMore again.
        holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context!!, R.color.colorGray))  //default color
        holder.oneMore.visibility = View.GONE

        // 可以删单
        if (entity.can_del == "1") {
            holder.ll_delete_order.visibility = View.VISIBLE
        } else {
            holder.ll_delete_order.visibility = View.GONE
        }

        // Except for status 3, each status has two texts: payment_method "3" picks the cancel
        // wording and any other value picks the refund wording. For example, status 10 with method
        // "3" shows all_cancel_success, while with method "1" it shows all_refund_success. Status
        // 9 and any status not listed, such as 0, show the same canceling or refunding text.
        when (orderStatus) {
            3 -> {
                holder.oneMore.visibility = View.VISIBLE
                holder.tvOrderStatus.text = context.resources.getString(R.string.order_cancel)
            }
            13 -> {
                holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))  //Text color
                if (payment_method == "3")
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_merchant_reject_cancel_apply)
                else
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_merchant_reject_refund)
            }
            15 ->{
                if (payment_method == "3")
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_merchant_agree_cancel_apply)
                else
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_merchant_agree_refund)
            }
            10 -> {
                holder.oneMore.visibility = View.VISIBLE
                if (payment_method == "3")
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_cancel_success)
                else
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_refund_success)
            }
            9 -> {
                if (payment_method == "3") {
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_canceling)
                }
                else
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_refunding)
            }
            12 -> {
                if (payment_method == "3")
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_cancel_applied)
                else
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_account_refund)
            }
            else -> {
                if (payment_method == "3")
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_canceling)
                else
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_refunding)
            }
        }

        val merchantThumb = entity.merchant_thumb
        // A null or empty thumbnail is replaced by the literal "default" before loading.
        // Placeholder and error are both ic_food_default.
        val url = if (merchantThumb.isNullOrEmpty()) "default" else merchantThumb
        ImageLoader.with(context)
                .load(url)
                .placeholder(R.mipmap.ic_food_default)
                .error(R.mipmap.ic_food_default)
                .into(holder.ivStoreThumb)

        // A null merchant name is shown as an empty string.
        entity.merchant_name.also { holder.tvStoreName.text = it ?: "" }

        val foodCount = entity.foods.size
        val totalGoods = context.resources.getString(R.string.orders_food_count)
        // orders_food_count is a format string that receives the number of foods in the order.
        holder.tvFoodTotalNumber.text = String.format(totalGoods, foodCount)

        // A missing total becomes "0.0" before SubZeroAndDot formats it. The same default is sent
        // to RefundMoneyActivity below.
        val totalPay = entity.total ?: "0.0"
        holder.tvTotalPay.text = SubZeroAndDot.subZeroAndDot(totalPay)
        // At most three foods are listed, and the second and third rows are hidden when there are
        // fewer foods. With five foods, the first three are shown and tvFoodMore appears. The 0
        // case clears the texts so a recycled row does not show the foods of another order.
        when (foodCount) {
            0 -> {
                holder.tvFirstFoodName.text = ""
                holder.tvFirstFoodNumber.text = ""
                holder.tv_first_model.text = ""
                holder.rlSecondFood.visibility = View.GONE
                holder.rlThirdFood.visibility = View.GONE
                holder.tvFoodMore.visibility = View.GONE
            }
            1 -> {
                entity.foods[0].food_name.also { holder.tvFirstFoodName.text = it ?: "" }
                // A null num shows as quantity 1, so the text becomes "x 1".
                holder.tvFirstFoodNumber.text = "x " + (entity.foods[0].num?.toInt() ?: 1)
                holder.tv_first_model.text = selectModels(entity.foods[0].whole_attrs)
                holder.rlSecondFood.visibility = View.GONE
                holder.rlThirdFood.visibility = View.GONE
                holder.tvFoodMore.visibility = View.GONE
            }
            2 -> {
                holder.rlSecondFood.visibility = View.VISIBLE
                holder.rlThirdFood.visibility = View.GONE
                holder.tvFoodMore.visibility = View.GONE
                entity.foods[0].food_name.also { holder.tvFirstFoodName.text = it ?: "" }
                holder.tvFirstFoodNumber.text = "x " + (entity.foods[0].num?.toInt() ?: 1)
                holder.tv_first_model.text = selectModels(entity.foods[0].whole_attrs)
                entity.foods[1].food_name.also { holder.tvSecondFoodName.text = it ?: "" }
                holder.tvSecondFoodNumber.text = "x " + (entity.foods[1].num?.toInt() ?: 1)
                holder.tv_second_model.text = selectModels(entity.foods[1].whole_attrs)
            }
            3 -> {
                holder.rlSecondFood.visibility = View.VISIBLE
                holder.rlThirdFood.visibility = View.VISIBLE
                holder.tvFoodMore.visibility = View.GONE
                entity.foods[0].food_name.also { holder.tvFirstFoodName.text = it ?: "" }
                holder.tvFirstFoodNumber.text = "x " + (entity.foods[0].num?.toInt() ?: 1)
                holder.tv_first_model.text = selectModels(entity.foods[0].whole_attrs)
                entity.foods[1].food_name.also { holder.tvSecondFoodName.text = it ?: ""}
                holder.tvSecondFoodNumber.text = "x " + (entity.foods[1].num?.toInt() ?: 1)
                holder.tv_second_model.text = selectModels(entity.foods[1].whole_attrs)
                entity.foods[2].food_name.also { holder.tvThirdFoodName.text = it ?: "" }
                holder.tvThirdFoodNumber.text = "x " + (entity.foods[2].num?.toInt() ?: 1)
                holder.tv_third_model.text = selectModels(entity.foods[2].whole_attrs)
            }
            else -> {
                holder.rlSecondFood.visibility = View.VISIBLE
                holder.rlThirdFood.visibility = View.VISIBLE
                holder.tvFoodMore.visibility = View.VISIBLE
                entity.foods[0].food_name.also { holder.tvFirstFoodName.text = it ?: "" }
                holder.tvFirstFoodNumber.text = "X" + (entity.foods[0].num?.toInt() ?: 1)
                holder.tv_first_model.text = selectModels(entity.foods[0].whole_attrs)
                entity.foods[1].food_name.also { holder.tvSecondFoodName.text = it ?: "" }
                holder.tvSecondFoodNumber.text = "X" + (entity.foods[1].num?.toInt() ?: 1)
                holder.tv_second_model.text = selectModels(entity.foods[1].whole_attrs)
                entity.foods[2].food_name.also { holder.tvThirdFoodName.text = it ?: "" }
                holder.tvThirdFoodNumber.text = "X" + (entity.foods[2].num?.toInt() ?: 1)
                holder.tv_third_model.text = selectModels(entity.foods[2].whole_attrs)
            }
        }

        // payment_method "3" labels the button as deal detail and opens the detail as non-refund
        // (false). Any other method labels it as refund and passes true.
        if (payment_method == "3") {
            holder.refund.setText(R.string.all_orders_deal_detail)
            refundName = false
        } else {
            holder.refund.setText(R.string.all_orders_refund)
            refundName = true
        }

        //订单详情
        holder.refund.setOnClickListener {
            // Every bind sets new listeners that replace the old ones. They capture this row's
            // entity and refundName.
            val intent = Intent(context, RefundToDetailActivity::class.java)
            intent.putExtra(StringKeys.ORDER_ID, entity.order_id)
            intent.putExtra(StringKeys.IS_REFUND, refundName)
            context.startActivity(intent)
        }

        // delete orders
        holder.delete_order.setOnClickListener {
            // order_id is converted with toString. A null id therefore arrives as the text "null",
            // the Kotlin result for a null receiver.
            item.onDeleteOrderClick(holder.delete_order, position, entity.order_id.toString())
        }

        //跳转商家
        holder.llStore.setOnClickListener {
            val intent = Intent(context, MerchantActivity::class.java)
            intent.putExtra(StringKeys.MERCHANT_ID, entity.merchant_id)
            // Coordinates are read from LocationManager when the user clicks, not when the row is
            // bound, and are sent as strings.
            intent.putExtra(StringKeys.LATITUDE, LocationManager.latitude.toString())
            intent.putExtra(StringKeys.LONGITUDE, LocationManager.longitude.toString())
            context.startActivity(intent)
        }

        //退款详情
        holder.btn_cancel_order.setOnClickListener {
            val intent = Intent(context, RefundMoneyActivity::class.java)
            intent.putExtra(StringKeys.ORDER_ID, entity.order_id)
            // FROM_REFUND_LIST true tells RefundMoneyActivity that it was opened from this list.
            intent.putExtra(StringKeys.TOTAL, entity.total ?: "0.0")
            intent.putExtra(StringKeys.FROM_REFUND_LIST, true)
            context.startActivity(intent)
        }

        holder.itemView.setOnClickListener {
            // position is the adapter position captured when the row was bound.
            item.onItemClick(holder.itemView, position, entity.order_id.toString())
        }

        holder.more.setOnClickListener {
            item.onMoreClick(holder.more, position, entity)
        }

        // The row view's tag stores the same bound position.
        holder.itemView.tag = position
    }

    /**
     * Joins the model_name of every order model in every attribute with "、", then removes the last
     * separator. For example, models "Large" and "Spicy" give "Large、Spicy". A null list, or
     * attributes without models, give an empty string.
     */
    private fun selectModels(attrs: List<OrderAttrsEntity>?): String {
        val models = StringBuffer()
        attrs?.map { it.order_models }?.forEach {
            it?.forEach {
                models.append(it.model_name + "、")
            }
        }

        // The separator is one character, so length - 1 removes exactly the last one. The empty
        // check avoids a negative end index.
        return if (models.isNotEmpty()) models.substring(0, models.length - 1) else models.toString()
    }

    /**
     * The row count always equals the size of mList, so list changes only appear after a notify
     * call.
     */
    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Holds the views of one item_order row, found once by id. The assignments must match the view
     * types declared in the layout, or the casts fail when the holder is created.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val viewContains: LinearLayout = itemView.findViewById(R.id.item_order_contains)
        val ivStoreThumb: ImageView = itemView.findViewById(R.id.iv_item_order_store_thumb)
        val tvOrderStatus: TextView = itemView.findViewById(R.id.tv_item_order_status)
        val tvStoreName: TextView = itemView.findViewById(R.id.tv_item_order_store_name)
        val tvFirstFoodName: TextView = itemView.findViewById(R.id.tv_item_order_first_food_name)
        val tvFirstFoodNumber: TextView = itemView.findViewById(R.id.tv_item_order_first_food_number)
        val rlSecondFood: View = itemView.findViewById(R.id.rl_second_food)
        val tvSecondFoodNumber: TextView = itemView.findViewById(R.id.tv_item_order_second_food_number)
        val tvSecondFoodName: TextView = itemView.findViewById(R.id.tv_item_order_second_food_name)
        val rlThirdFood: View = itemView.findViewById(R.id.rl_third_food)
        val tvThirdFoodNumber: TextView = itemView.findViewById(R.id.tv_item_order_third_food_number)
        val tvThirdFoodName: TextView = itemView.findViewById(R.id.tv_item_order_third_food_name)
        val tvFoodMore: TextView = itemView.findViewById(R.id.tv_food_more)
        val tvFoodTotalNumber: TextView = itemView.findViewById(R.id.tv_food_count)
        val tvTotalPay: TextView = itemView.findViewById(R.id.tv_total_pay)
        val llStore: View = itemView.findViewById(R.id.ll_store)
        val rating: LinearLayout = itemView.findViewById(R.id.ll_rating)
        val oneMore: LinearLayout = itemView.findViewById(R.id.ll_one_more)
        val btnRefund: LinearLayout = itemView.findViewById(R.id.btn_refund)
        val btn_cancel_order: LinearLayout = itemView.findViewById(R.id.btn_cancel_order)
        val btn_refund_money: LinearLayout = itemView.findViewById(R.id.btn_refund_money)
        val ll_delete_order: LinearLayout = itemView.findViewById(R.id.ll_delete_order)
        val more: Button = itemView.findViewById(R.id.more)
        val refund: Button = itemView.findViewById(R.id.refund)
        val reminder: Button = itemView.findViewById(R.id.reminder)
        val refund_money: Button = itemView.findViewById(R.id.refund_money)
        val delete_order: Button = itemView.findViewById(R.id.delete_order)
        val tv_first_model: TextView = itemView.findViewById(R.id.tv_item_order_first_food_model)
        val tv_second_model: TextView = itemView.findViewById(R.id.tv_item_order_second_food_model)
        val tv_third_model: TextView = itemView.findViewById(R.id.tv_item_order_third_food_model)

    }

    /**
     * Lets the host handle the actions the adapter does not finish itself: row clicks, delete
     * clicks, and the "more" button.
     */
    interface OnRefundOrderItemClickListener {

        /**
         * Receives the clicked row view, its bound position and the order id as a string.
         */
        fun onItemClick(view: View, position: Int, order_id: String)

        /**
         * Receives the delete button, the bound position and the order id as a string.
         */
        fun onDeleteOrderClick(delete_order: View, position: Int, order_id: String)

        /**
         * Receives the whole OrderItemEntity, not just its id.
         */
        fun onMoreClick(delete_order: View, position: Int, order: OrderItemEntity)
    }
}
