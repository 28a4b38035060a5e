/*
 * Shows a list of order log entries as a vertical timeline in a RecyclerView. The caller fills
 * mList and sets refundDetailFlag before binding. onBindViewHolder reads each entry's
 * processing_status to choose a status string, with the flag switching codes 9, 10, 12, 13 and 15
 * between refund and cancellation wording, and formats createtime through formatDateTime. Each row
 * starts in a default gray, fully connected state, and only the last row is then turned green with
 * its lower connector hidden.
 */
package com.solsavel.ifooddelivery.logic.ui.order.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.order.OrderLogsEntity
import java.text.SimpleDateFormat
import java.util.Date

/**
 *@desc   订单状态追踪
 **/
class OrderStatusTrackingAdapter(val context: Context) : RecyclerView.Adapter<OrderStatusTrackingAdapter.ViewHolder>() {

    /**
     * Entries in display order. Null is allowed and makes getItemCount return 0. Changes are not
     * observed, so the caller must notify the adapter after replacing or editing the list.
     */
    var mList: MutableList<OrderLogsEntity>? = mutableListOf()
    /**
     * When true, codes 9, 10, 12, 13 and 15 get refund texts; when false, they get cancellation
     * texts. It is read at bind time, so changing it only takes effect on rows that are bound
     * again.
     */
    var refundDetailFlag: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): OrderStatusTrackingAdapter.ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_order_tracking, parent, false)
        return OrderStatusTrackingAdapter.ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mList?.let {

            val data = it[position]
            // The connector above the dot is hidden only on the first row, so the timeline starts
            // there. It is set on every bind because holders are reused.
            holder.order_line1.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            holder.order_line.visibility = View.VISIBLE

            // A null status leaves index null, which matches no branch below.
            var index = data.processing_status?.toInt()
            // Reset to gray on every bind, because a reused holder may still show the green dot
            // from a former last row.
            holder.icon_circle.setImageResource(R.drawable.icon_circle_gray)

            holder.order_date_time.text = formatDateTime(data.createtime)
            when (index) {

                1 -> holder.order_status_content.text = context.resources.getString(R.string.order_unpaid)
                2 -> holder.order_status_content.text = context.resources.getString(R.string.order_paid)
                3 -> holder.order_status_content.text = context.resources.getString(R.string.all_cancellation_order)
                4 -> holder.order_status_content.text = context.resources.getString(R.string.order_confirm)
                5 -> holder.order_status_content.text = context.resources.getString(R.string.order_shipping)
                6 -> holder.order_status_content.text = context.resources.getString(R.string.order_distribution)
                7 -> holder.order_status_content.text = context.resources.getString(R.string.distribution_complete)
                8 -> holder.order_status_content.text = context.resources.getString(R.string.complete_fail)
                9 ->
                    //退款界面和取消详情界面切换
                    if (refundDetailFlag) {
                        holder.order_status_content.text = context.resources.getString(R.string.refunding)
                    } else {
                        holder.order_status_content.text = context.resources.getString(R.string.cancel_ing)
                    }
                10 ->
                    //退款界面和取消详情界面切换
                    if (refundDetailFlag) {
                        holder.order_status_content.text = context.resources.getString(R.string.refund_success)
                    } else {
                        holder.order_status_content.text = context.resources.getString(R.string.cancel_detail_success)
                    }
                // Code 11 takes its text from comment_id, where "1" and "0" select different
                // rating strings.
                11 -> when (data.comment_id) {
                    "1" -> holder.order_status_content.text = context.resources.getString(R.string.account_rating_over)
                    "0" -> holder.order_status_content.text = context.resources.getString(R.string.account_rating)
                }
                12 ->
                    //退款界面和取消详情界面切换
                    if (refundDetailFlag) {
                        holder.order_status_content.text = context.resources.getString(R.string.account_refund)
                    } else {
                        holder.order_status_content.text = context.resources.getString(R.string.account_apply_cancel_order)
                    }
                13 -> if (refundDetailFlag) {
                    holder.order_status_content.text = context.resources.getString(R.string.merchant_reject_refund)
                } else {
                    holder.order_status_content.text = context.resources.getString(R.string.merchant_reject_cancel_order)
                }
                14 -> holder.order_status_content.text = context.resources.getString(R.string.order_complete)
                15 ->
                    //退款界面和取消详情界面切换
                    if (refundDetailFlag) {
                        holder.order_status_content.text = context.resources.getString(R.string.merchant_agree_refund)
                    } else {
                        holder.order_status_content.text = context.resources.getString(R.string.all_merchant_agree_cancel_apply)
                    }
                16 -> holder.order_status_content.text = context.resources.getString(R.string.take_food)
                17 -> holder.order_status_content.text = context.resources.getString(R.string.waiting_list)
            }

            //最后一个显示绿灯
            if (position == mList?.size?.minus(1)) {
                // Only the last position gets the green dot, and its lower connector is hidden so
                // the line ends there. For example, with 4 entries this applies at position 3.
                holder.icon_circle.setImageResource(R.drawable.icon_circle_green)
                holder.order_line.visibility = View.INVISIBLE
            }
        }

    }

    @SuppressLint("SimpleDateFormat")
    private fun formatDateTime(pTime: String?): String {
        // pTime is read as seconds since the epoch. Null becomes 0, and a non-numeric string
        // throws NumberFormatException.
        val time = java.lang.Long.parseLong(pTime
                ?: "0")
        // Converts seconds to milliseconds, so "90" gives 90000 ms.
        val dateTime = Date(time * 1000L)
        // Month, day and 24-hour time with no year, in the device's default time zone.
        var format = SimpleDateFormat("MM-dd HH:mm:ss")
        return format.format(dateTime)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        mList?.let {
            return it.size
        }
        return 0
    }

    /**
     * Looks up the row's views once per holder. The layout must contain all five ids, since each
     * field is declared non-null and construction fails if one is missing.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val order_status_content: TextView = view.findViewById<TextView>(R.id.order_status_content)
        val order_date_time: TextView = view.findViewById<TextView>(R.id.order_date_time)
        val icon_circle: ImageView = view.findViewById<ImageView>(R.id.icon_circle)
        val order_line: View = view.findViewById<View>(R.id.order_line)
        val order_line1: View = view.findViewById<View>(R.id.order_line1)
    }
}
