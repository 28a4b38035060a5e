/*
 * Binds OrderItemEntity orders to item_order rows in a RecyclerView, one row per order, showing
 * the store, a status line, up to three food lines and a set of action buttons. onBindViewHolder
 * first resets every status-driven view, then switches on processing_status (with refunds_id,
 * payment_method, can_cancel and is_commented as sub-cases) to choose the status text and which
 * buttons show. Clicks either start an activity directly with the order's data in Intent extras or
 * go back to the caller through the OnClickListener passed in as item. The caller fills the list
 * through clear and addAll, which do not notify the RecyclerView themselves.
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
import com.solsavel.ifooddelivery.logic.data.order.FoodsEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderAttrsEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderItemEntity
import com.solsavel.ifooddelivery.logic.ui.order.activity.RatingActivity
import com.solsavel.ifooddelivery.logic.ui.order.activity.RefundMoneyActivity
import com.solsavel.ifooddelivery.logic.ui.order.activity.RefundToDetailActivity
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys

/**
 * context inflates rows, loads resources and starts activities; item receives the clicks that the
 * adapter does not handle itself (item click, more, paid, reminder, cancel, confirm receipt,
 * delete).
 */
class AllOrderNewRecyclerViewAdapter(val context: Context, val item: OnClickListener) : RecyclerView.Adapter<AllOrderNewRecyclerViewAdapter.ViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; it is public and mutable, so any
     * change made from outside also needs a notify call on the adapter.
     */
    var mList: MutableList<OrderItemEntity> = mutableListOf()

    /**
     * Status codes matched against order.processing_status in onBindViewHolder; a code outside
     * 1..17 (including the 0 used when the field is null) matches no branch and leaves the status
     * text empty.
     */
    private val statusUnpaid = 1
    private val statusPaid = 2
    private val statusCancelled = 3
    private val statusConfirmed = 4
    private val statusDelivering = 5
    private val statusDistributing = 6
    private val statusDelivered = 7
    private val statusRefundApply = 8
    private val statusRefunding = 9
    private val statusRefundSuccess = 10
    private val statusRated = 11
    private val statusAccountRefund = 12
    private val statusMerchantRejected = 13
    private val statusCompleted = 14

    /**
     * Codes 15 to 17 continue the same numbering and are handled by their own branches in the
     * when.
     */
    private val statusMerchantAgreed = 15
    private val statusTakenFood = 16
    private val statusWaitingList = 17

    /**
     * Looks up every view of one item_order row once, when the row is created, so that binding
     * only assigns text, visibility and listeners.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Root container whose top margin onBindViewHolder sets by position.
         */
        val viewContains: LinearLayout = view.findViewById(R.id.item_order_contains)

        val ivStoreThumb: ImageView = view.findViewById(R.id.iv_item_order_store_thumb)

        val tvOrderStatus: TextView = view.findViewById(R.id.tv_item_order_status)
        val tvStoreName: TextView = view.findViewById(R.id.tv_item_order_store_name)

        val tvFirstFoodName: TextView = view.findViewById(R.id.tv_item_order_first_food_name)
        val tvFirstFoodNumber: TextView = view.findViewById(R.id.tv_item_order_first_food_number)

        /**
         * Containers for the second and third food lines; they are shown or hidden by the size of
         * order.foods.
         */
        val rlSecondFood: View = view.findViewById(R.id.rl_second_food)
        val tvSecondFoodNumber: TextView = view.findViewById(R.id.tv_item_order_second_food_number)
        val tvSecondFoodName: TextView = view.findViewById(R.id.tv_item_order_second_food_name)

        val rlThirdFood: View = view.findViewById(R.id.rl_third_food)
        val tvThirdFoodNumber: TextView = view.findViewById(R.id.tv_item_order_third_food_number)
        val tvThirdFoodName: TextView = view.findViewById(R.id.tv_item_order_third_food_name)

        /**
         * Shown only when the order has more than three foods.
         */
        val tvFoodMore: TextView = view.findViewById(R.id.tv_food_more)

        val tvFoodTotalNumber: TextView = view.findViewById(R.id.tv_food_count)

        val tvTotalPay: TextView = view.findViewById(R.id.tv_total_pay)

        val llStore: View = view.findViewById(R.id.ll_store)

        val rating: LinearLayout = view.findViewById(R.id.ll_rating)
        val oneMore: LinearLayout = view.findViewById(R.id.ll_one_more)

        /**
         * These LinearLayout containers carry the visibility that the status logic sets, while the
         * Button fields further down get the click listeners.
         */
        val btnRefund: LinearLayout = view.findViewById(R.id.btn_refund)
        val btnPaid: LinearLayout = view.findViewById(R.id.btn_paid)
        val btnReminder: LinearLayout = view.findViewById(R.id.btn_reminder)
        val btn_cancel_order: LinearLayout = view.findViewById(R.id.btn_cancel_order)
        val btn_refund_money: LinearLayout = view.findViewById(R.id.btn_refund_money)
        val btn_confirm_receipt: LinearLayout = view.findViewById(R.id.btn_confirm_receipt)

        /**
         * Shown only when order.can_del is "1".
         */
        val ll_delete_order: LinearLayout = view.findViewById(R.id.ll_delete_order)

        /**
         * Click targets; each gets a fresh listener on every bind so it acts on the order bound at
         * that moment.
         */
        val btnRating: Button = view.findViewById(R.id.btn_rating)
        val more: Button = view.findViewById(R.id.more)
        val refund: Button = view.findViewById(R.id.refund)
        val paid: Button = view.findViewById(R.id.paid)
        val reminder: Button = view.findViewById(R.id.reminder)
        val cancel_order: Button = view.findViewById(R.id.cancel_order)
        val refund_money: Button = view.findViewById(R.id.refund_money)
        val confirm_receipt: Button = view.findViewById(R.id.confirm_receipt)
        val delete_order: Button = view.findViewById(R.id.delete_order)

        /**
         * Joined attribute model names for each of the three food lines, built by joinModelNames.
         */
        val tv_first_model: TextView = view.findViewById(R.id.tv_item_order_first_food_model)
        val tv_second_model: TextView = view.findViewById(R.id.tv_item_order_second_food_model)
        val tv_third_model: TextView = view.findViewById(R.id.tv_item_order_third_food_model)
    }

    /**
     * Row click listener that holds the order it was created for; a new one is attached on each
     * bind, so a recycled row never reports an earlier order.
     */
    inner class OnClick(val order: OrderItemEntity) : View.OnClickListener {
        override fun onClick(v: View) {
            // Reads the position at click time from the view tag, which onBindViewHolder sets on
            // itemView each time it binds the row.
            val position = v.tag as Int
            item.onItemClick(v, position, order)
        }

    }


    /**
     * Only empties the list; the caller has to notify the adapter before the RecyclerView redraws.
     */
    fun clear() {
        mList.clear()
    }

    /**
     * Appends after any existing orders, so paging adds to the list unless clear is called first;
     * no notify is sent here.
     */
    fun addAll(list: List<OrderItemEntity>) {
        mList.addAll(list)

    }

    /**
     * Fills one row: margin, store header, status text and buttons, food lines, total, then all
     * click listeners. Since rows are recycled, every view that any status branch can change is
     * reset before the when, so nothing left over from an earlier order shows through.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The first row has no top margin and every later row gets home_view_margin_top; the
        // params object is changed in place and applied when the view is laid out.
        if (position == 0) {
            val params: RecyclerView.LayoutParams = holder.viewContains.layoutParams as RecyclerView.LayoutParams
            params.topMargin = 0
        } else {
            val params: RecyclerView.LayoutParams = holder.viewContains.layoutParams as RecyclerView.LayoutParams
            params.topMargin = context.resources.getDimensionPixelOffset(R.dimen.home_view_margin_top)
        }

        val order = mList[position]

        val merchantThumb = order.merchant_thumb

        // A null or empty thumb is swapped for the literal "default" before loading;
        // ic_food_default is used both while loading and on error.
        ImageLoader.with(context).load(if (merchantThumb.isNullOrEmpty()) "default" else merchantThumb).placeholder(R.mipmap.ic_food_default).error(R.mipmap.ic_food_default).into(holder.ivStoreThumb)

        holder.tvStoreName.text = order.merchant_name ?: ""

        // Nullable refund sub-state; it picks the sub-case under status 8 and decides the final
        // btnRefund override further down.
        val refundStatus = order.refunds_id?.toInt()
        // Resets the color and text from a previous bind; only the merchant-rejected cases turn
        // the text black.
        holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
        holder.tvOrderStatus.text = ""

        // A null processing_status becomes 0, which matches no branch.
        val status = order.processing_status?.toInt() ?: 0
        val paymentMethod = order.payment_method
        // payment_method "3" relabels the refund button to all_orders_deal_detail and passes false
        // as refundDetailFlagKey; any other value, null included, keeps all_orders_refund and
        // passes true.
        val refundFlag: Boolean = if (paymentMethod == "3") {
            holder.refund.setText(R.string.all_orders_deal_detail)
            false
        } else {
            holder.refund.setText(R.string.all_orders_refund)
            true
        }

        // Only the exact string "1" counts as cancellable; the flag is read again in several
        // status branches and in the cancel click.
        val canCancel = order.can_cancel == "1"

        // Default state for every row: these action groups are hidden and later turned on only by
        // the matching status branch.
        holder.oneMore.visibility = View.GONE
        holder.rating.visibility = View.GONE
        holder.btnRefund.visibility = View.GONE

        holder.btnPaid.visibility = View.GONE

        holder.btn_cancel_order.visibility = View.GONE

        //can_refund是否可退款 0否 1是
        holder.btn_refund_money.visibility = if (order.can_refund == "1") View.VISIBLE else View.GONE

        holder.btn_confirm_receipt.visibility = View.GONE


        // Reminder visibility starts from can_remind; several branches below hide it again no
        // matter what that flag says.
        holder.btnReminder.visibility = if (order.can_remind?.toInt() == 1) View.VISIBLE else View.GONE


        // Each branch sets the status text and turns on its own buttons; a button that no branch
        // touches keeps the default set above.
        when (status) {
            statusUnpaid -> {//1
                holder.tvOrderStatus.text = context.resources.getString(R.string.all_order_unpaid)
                holder.btnPaid.visibility = View.VISIBLE
                holder.btn_cancel_order.visibility = View.VISIBLE
            }
            // Status 2 hides the reminder even when can_remind is 1 and always offers cancel.
            statusPaid -> {//2
                holder.tvOrderStatus.text = context.resources.getString(R.string.all_order_paid)
                holder.btnReminder.visibility = View.GONE
                holder.btn_cancel_order.visibility = View.VISIBLE
            }
            statusCancelled -> {//3
                holder.tvOrderStatus.text = context.resources.getString(R.string.cancellation_order)
                holder.oneMore.visibility = View.VISIBLE
            }
            // For 4, 5 and 6, cancel shows only when payment_method is "3" and canCancel is true;
            // only status 6 also offers confirm receipt.
            statusConfirmed, statusDelivering, statusDistributing -> {//4,5,6
                if (order.payment_method == "3" && canCancel) {
                    holder.btn_cancel_order.visibility = View.VISIBLE
                }
                when (status) {
                    statusConfirmed -> holder.tvOrderStatus.text = context.resources.getString(R.string.all_order_confirm)
                    statusDelivering -> holder.tvOrderStatus.text = context.resources.getString(R.string.order_to_be_delivered)
                    else -> {
                        holder.tvOrderStatus.text = context.resources.getString(R.string.all_order_distribution)
                        holder.btn_confirm_receipt.visibility = View.VISIBLE
                    }
                }
            }
            // Status 7 offers cancel only for payment_method "3".
            statusDelivered -> {//7
                holder.tvOrderStatus.text = context.resources.getString(R.string.all_distribution_complete)
                if (order.payment_method == "3") {
                    holder.btn_cancel_order.visibility = View.VISIBLE
                } else {
                    holder.btn_cancel_order.visibility = View.GONE
                }
            }
            // Status 8 shows btnRefund by default, then uses refundStatus to pick the text; a
            // refundStatus outside 0..4, or null, leaves the text empty.
            statusRefundApply -> {//8
                holder.btnRefund.visibility = View.VISIBLE
                when (refundStatus) {
                    0 -> {//0 defalt订单正常
                        holder.tvOrderStatus.text = context.resources.getString(R.string.order_not_refund)
                        // Hiding btnRefund here lasts because the check after the when only shows
                        // it again when refundStatus is not 0.
                        holder.btnRefund.visibility = View.GONE

                        if (order.payment_method == "3") {
                            holder.btn_cancel_order.visibility = View.VISIBLE
                        } else {
                            holder.btn_cancel_order.visibility = View.GONE
                        }

                    }
                    1 -> {//账户退款中
                        if (paymentMethod == "3") {
                            holder.tvOrderStatus.text = context.resources.getString(R.string.all_cancel_applied)
                        } else {
                            holder.tvOrderStatus.text = context.resources.getString(R.string.all_account_refund)
                        }
                        holder.btnReminder.visibility = View.GONE
                    }
                    2 -> {//退款 取消中
                        if (paymentMethod == "3") {
                            holder.tvOrderStatus.text = context.resources.getString(R.string.all_canceling)
                        } else {
                            holder.tvOrderStatus.text = context.resources.getString(R.string.all_refunding)
                        }
                        holder.btnReminder.visibility = View.GONE
                    }
                    3 -> {//退款完成
                        if (paymentMethod == "3") {
                            holder.tvOrderStatus.text = context.resources.getString(R.string.all_cancellation_order)
                        } else {
                            holder.tvOrderStatus.text = context.resources.getString(R.string.order_refund_over)
                        }
                        holder.oneMore.visibility = View.VISIBLE
                    }
                    4 -> {//拒绝
                        if (paymentMethod == "3") {
                            holder.tvOrderStatus.text = context.resources.getString(R.string.all_merchant_reject_cancel_apply)
                            // Only the payment_method "3" variant of the rejection checks
                            // canCancel before showing cancel.
                            holder.btn_cancel_order.visibility = if (canCancel) View.VISIBLE else View.GONE
                        } else {
                            holder.tvOrderStatus.text = context.resources.getString(R.string.all_merchant_reject_refund)
                        }
                        holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))

                        // Confirm receipt is offered only when shipping_id is one of these four
                        // string values; any other value, or null, leaves it hidden.
                        if (order.shipping_id == "2" || order.shipping_id == "3" || order.shipping_id == "4" || order.shipping_id == "6") {
                            holder.btn_confirm_receipt.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // Status 9 picks between the canceling and refunding text by payment method and hides
            // the reminder.
            statusRefunding -> {//9
                if (paymentMethod == "3") {
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_canceling)
                } else {
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_refunding)
                }
                holder.btnRefund.visibility = View.VISIBLE
                holder.btnReminder.visibility = View.GONE
            }
            statusRefundSuccess -> {//10
                if (paymentMethod == "3") {
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_cancel_success)
                } else {
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_refund_success)
                }
                holder.oneMore.visibility = View.VISIBLE
                holder.btnRefund.visibility = View.VISIBLE
            }
            // Status 11 always offers one more; rating is added only when is_commented is "0", and
            // any other value leaves the status text empty.
            statusRated -> {//11
                holder.btnReminder.visibility = View.GONE
                if (order.is_commented == "1") {
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_order_complete)
                    holder.oneMore.visibility = View.VISIBLE
                } else if (order.is_commented == "0") {
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_account_rating)
                    holder.oneMore.visibility = View.VISIBLE
                    holder.rating.visibility = View.VISIBLE
                }
            }
            statusAccountRefund -> {//12
                if (paymentMethod == "3") {
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_cancel_applied)
                } else {
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_account_refund)
                }
                holder.btnRefund.visibility = View.VISIBLE
                holder.btnReminder.visibility = View.GONE
            }
            // Status 13 repeats the rejection display of refund sub-state 4, and here cancel for
            // payment_method "3" is shown without checking canCancel.
            statusMerchantRejected -> {//13
                if (paymentMethod == "3") {
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_merchant_reject_cancel_apply)
                } else {
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_merchant_reject_refund)
                }
                holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                holder.btnRefund.visibility = View.VISIBLE

                if (order.shipping_id == "2" || order.shipping_id == "3" || order.shipping_id == "4" || order.shipping_id == "6") {
                    holder.btn_confirm_receipt.visibility = View.VISIBLE
                }
                if (order.payment_method == "3") {
                    holder.btn_cancel_order.visibility = View.VISIBLE
                }

            }
            // Status 14 always shows the completed text; rating appears only for is_commented "0"
            // and stays hidden otherwise.
            statusCompleted -> {//14
                holder.tvOrderStatus.text = context.resources.getString(R.string.all_order_complete)

                holder.oneMore.visibility = View.VISIBLE
                holder.btnReminder.visibility = View.GONE

                if (order.is_commented == "1") {
                    holder.rating.visibility = View.GONE
                } else if (order.is_commented == "0") {
                    holder.rating.visibility = View.VISIBLE
                }
            }
            statusMerchantAgreed -> {//15

                if (paymentMethod == "3") {
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_merchant_agree_cancel_apply)
                } else {
                    holder.tvOrderStatus.text = context.resources.getString(R.string.all_merchant_agree_refund)
                }
                holder.btnRefund.visibility = View.VISIBLE
            }
            // Status 16 always offers confirm receipt, and cancel only when payment_method is "3"
            // and canCancel is true.
            statusTakenFood -> {//16
                holder.tvOrderStatus.text = context.resources.getString(R.string.order_have_take_food)

                holder.btn_confirm_receipt.visibility = View.VISIBLE

                holder.btnReminder.visibility = View.GONE

                if (order.payment_method == "3" && canCancel) {
                    holder.btn_cancel_order.visibility = View.VISIBLE
                } else {
                    holder.btn_cancel_order.visibility = View.GONE
                }

            }
            // Status 17 always offers cancel, whatever canCancel says.
            statusWaitingList -> {//17
                holder.tvOrderStatus.text = context.resources.getString(R.string.order_waiting_list)

                holder.btn_cancel_order.visibility = View.VISIBLE
            }
        }

        // Runs after every branch: unless refunds_id is exactly 0, btnRefund is shown, so a null
        // or nonzero refund state shows it even for statuses that never turned it on.
        if (refundStatus == null || refundStatus != 0) {
            holder.btnRefund.visibility = View.VISIBLE
        }


        //handler foods to view
        val listSize: Int = order.foods.size

        // order.num is formatted into the orders_food_count string; it is a separate field from
        // the size of the foods list.
        holder.tvFoodTotalNumber.text = String.format(context.resources.getString(R.string.orders_food_count), order.num)

        // order.total, or "0" when null, is formatted by SubZeroAndDot.subZeroAndDot before
        // display.
        holder.tvTotalPay.text = SubZeroAndDot.subZeroAndDot(order.total ?: "0")


        // An empty list leaves the first row blank. Lists longer than three fall into else: only the
        // first three rows are filled, and tvFoodMore is shown.
        when (listSize) {
            0 -> {
                holder.tvFirstFoodName.text = ""
                holder.tvFirstFoodNumber.text = ""
                holder.tv_first_model.text = ""
                holder.rlSecondFood.visibility = View.GONE
                holder.rlThirdFood.visibility = View.GONE
                holder.tvFoodMore.visibility = View.GONE
            }
            1 -> {
                holder.tvFirstFoodName.text = order.foods[0].food_name ?: ""
                // The quantity falls back to 1 when num is null, so num "2" shows "x 2" and a null
                // num shows "x 1".
                holder.tvFirstFoodNumber.text = "x " + (order.foods[0].num?.toInt() ?: 1)
                // Attribute names joined by joinModelNames; a null whole_attrs gives an empty
                // line.
                holder.tv_first_model.text = joinModelNames(order.foods[0].whole_attrs)

                holder.rlSecondFood.visibility = View.GONE
                holder.rlThirdFood.visibility = View.GONE
                holder.tvFoodMore.visibility = View.GONE
            }
            2 -> {
                holder.rlSecondFood.visibility = View.VISIBLE
                holder.rlThirdFood.visibility = View.GONE
                holder.tvFoodMore.visibility = View.GONE

                holder.tvFirstFoodName.text = order.foods[0].food_name ?: ""
                holder.tvFirstFoodNumber.text = "x " + (order.foods[0].num?.toInt() ?: 1)
                holder.tv_first_model.text = joinModelNames(order.foods[0].whole_attrs)

                holder.tvSecondFoodName.text = order.foods[1].food_name ?: ""
                holder.tvSecondFoodNumber.text = "x " + (order.foods[1].num?.toInt() ?: 1)
                holder.tv_second_model.text = joinModelNames(order.foods[1].whole_attrs)
            }
            3 -> {
                holder.rlSecondFood.visibility = View.VISIBLE
                holder.rlThirdFood.visibility = View.VISIBLE
                holder.tvFoodMore.visibility = View.GONE

                holder.tvFirstFoodName.text = order.foods[0].food_name ?: ""
                holder.tvFirstFoodNumber.text = "x " + (order.foods[0].num?.toInt() ?: 1)
                holder.tv_first_model.text = joinModelNames(order.foods[0].whole_attrs)

                holder.tvSecondFoodName.text = order.foods[1].food_name ?: ""
                holder.tvSecondFoodNumber.text = "x " + (order.foods[1].num?.toInt() ?: 1)
                holder.tv_second_model.text = joinModelNames(order.foods[1].whole_attrs)

                holder.tvThirdFoodName.text = order.foods[2].food_name ?: ""
                holder.tvThirdFoodNumber.text = "x " + (order.foods[2].num?.toInt() ?: 1)
                holder.tv_third_model.text = joinModelNames(order.foods[2].whole_attrs)
            }
            else -> {
                holder.rlSecondFood.visibility = View.VISIBLE
                holder.rlThirdFood.visibility = View.VISIBLE
                holder.tvFoodMore.visibility = View.VISIBLE

                holder.tvFirstFoodName.text = order.foods[0].food_name ?: ""
                holder.tvFirstFoodNumber.text = "x " + (order.foods[0].num?.toInt() ?: 1)
                holder.tv_first_model.text = joinModelNames(order.foods[0].whole_attrs)

                holder.tvSecondFoodName.text = order.foods[1].food_name ?: ""
                holder.tvSecondFoodNumber.text = "x " + (order.foods[1].num?.toInt() ?: 1)
                holder.tv_second_model.text = joinModelNames(order.foods[1].whole_attrs)

                holder.tvThirdFoodName.text = order.foods[2].food_name ?: ""
                holder.tvThirdFoodNumber.text = "x " + (order.foods[2].num?.toInt() ?: 1)
                holder.tv_third_model.text = joinModelNames(order.foods[2].whole_attrs)
            }
        }

        // The more button goes to the listener with the bound position and order.
        holder.more.setOnClickListener {
            item.onMoreClickListener(holder.more, position, order)
        }

        // Opens RatingActivity with ratingTypeKey "0" plus the order id, store picture, store name
        // and the foods list as extras.
        holder.btnRating.setOnClickListener {
            val intent = Intent(context, RatingActivity::class.java)
            intent.putExtra(StringKeys.orderIdKey, order.order_id)
            intent.putExtra(StringKeys.ratingTypeKey, "0")
            intent.putExtra(StringKeys.storePictureKey, order.merchant_thumb)
            intent.putExtra(StringKeys.storeNameKey, order.merchant_name)
            intent.putExtra(StringKeys.foodsKey, order.foods as ArrayList<FoodsEntity>)
            context.startActivity(intent)
        }

        // refundFlag comes from the payment-method check at the top of this method, so the detail
        // screen gets the same flag that chose the button label.
        holder.refund.setOnClickListener {
            val intent = Intent(context, RefundToDetailActivity::class.java)
            intent.putExtra(StringKeys.orderIdKey, order.order_id)
            intent.putExtra(StringKeys.refundDetailFlagKey, refundFlag)
            context.startActivity(intent)
        }

        // Payment is handled by the listener, not by the adapter.
        holder.paid.setOnClickListener {
            item.onPaidClickListener(holder.paid, position, order)
        }

        holder.reminder.setOnClickListener {
            // The reminder, confirm-receipt and delete callbacks get the order id converted with
            // toString rather than the order itself.
            item.onReminderClick(holder.reminder, position, order.order_id.toString())
        }

        // When canCancel is true, the adapter opens RefundMoneyActivity with the total and
        // cancelApplyFlagKey set; otherwise the listener's onCancelClick handles the click.
        holder.cancel_order.setOnClickListener {
            if (canCancel) {
                val intent = Intent(context, RefundMoneyActivity::class.java)
                intent.putExtra(StringKeys.orderIdKey, order.order_id)
                intent.putExtra(StringKeys.refundTotalKey, order.total ?: "0.0")
                intent.putExtra(StringKeys.cancelApplyFlagKey, canCancel)
                context.startActivity(intent)
            } else {
                item.onCancelClick(holder.cancel_order, position, order.order_id.toString())
            }
        }

        // Same screen as the cancellable case above, but with no cancelApplyFlagKey extra; a null
        // total is sent as "0.0".
        holder.refund_money.setOnClickListener {
            val intent = Intent(context, RefundMoneyActivity::class.java)
            intent.putExtra(StringKeys.orderIdKey, order.order_id)
            intent.putExtra(StringKeys.refundTotalKey, order.total ?: "0.0")

            context.startActivity(intent)
        }

        holder.confirm_receipt.setOnClickListener {
            item.onConfirmReceiptClick(holder.confirm_receipt, position, order.order_id.toString())
        }

        holder.delete_order.setOnClickListener {
            item.onDeleteOrderClick(holder.delete_order, position, order.order_id.toString())
        }

        // Delete is driven only by can_del and is set after the status logic, so no status branch
        // changes it.
        holder.ll_delete_order.visibility = if (order.can_del == "1") View.VISIBLE else View.GONE

        // Tapping the store header opens MerchantActivity with the merchant id and the current
        // LocationManager coordinates, sent as strings.
        holder.llStore.setOnClickListener {
            val intent = Intent(context, MerchantActivity::class.java)
            intent.putExtra(StringKeys.merchantsIdKey, order.merchant_id)
            intent.putExtra(StringKeys.latKey, LocationManager.latitude.toString())
            intent.putExtra(StringKeys.lngKey, LocationManager.longitude.toString())
            context.startActivity(intent)
        }

        // The listener holds the order and the tag holds the position; OnClick.onClick reads both
        // at click time.
        holder.itemView.setOnClickListener(OnClick(order))
        holder.itemView.tag = position
    }

    /**
     * Flattens order_models from every attribute entry into one string, with "、" after each
     * model_name and the last separator cut off; for example, models "Large" and "Spicy" give
     * "Large、Spicy". A null list, or one with no models, gives an empty string.
     */
    private fun joinModelNames(list: List<OrderAttrsEntity>?): String {
        val buffer = StringBuffer()

        list?.map {
            it.order_models
        }?.forEach { mList ->
            mList?.forEach {
                buffer.append(it.model_name + "、")
            }
        }

        // The one-character cut runs only when something was appended, so an empty buffer is
        // returned as it is.
        return if (buffer.isNotEmpty()) buffer.substring(0, buffer.length - 1) else buffer.toString()
    }


    /**
     * Rows are inflated from the adapter's own context with attachToRoot false, so the
     * RecyclerView adds them itself; viewType is ignored because every row uses item_order.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false))
    }

    /**
     * The count follows mList directly, so it only matches what is on screen after the caller
     * notifies the adapter of a change.
     */
    override fun getItemCount(): Int = mList.size
}
