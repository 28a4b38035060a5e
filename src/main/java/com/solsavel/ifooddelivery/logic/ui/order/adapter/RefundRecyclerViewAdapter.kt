/*
 * Renders a list of refund or cancellation log entries as a vertical timeline of rows inflated
 * from item_schedule. Callers fill mList and set refundDetailFlag, then must notify the adapter
 * themselves, because changing either property does not redraw the list. Each bind resets the row,
 * picks title and tip text from the entry's status and the flag, and writes the formatted creation
 * time. It then marks the first row with a green ring and half line.
 */
package com.solsavel.ifooddelivery.logic.ui.order.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.order.RefundDetailLogsEntity
import com.solsavel.ifooddelivery.snpublic.localized
import com.solsavel.ifooddelivery.snpublic.utils.TimeUtils

/**
 * The context is used both to inflate rows and to load every title string.
 */
class RefundRecyclerViewAdapter(val context: Context) : RecyclerView.Adapter<RefundRecyclerViewAdapter.ViewHolder>() {
    /**
     * List order is display order: index 0 is drawn as the highlighted head of the timeline, and
     * only the last index can get the white background for status 7.
     */
    var mList: MutableList<RefundDetailLogsEntity> = mutableListOf()
    var refundDetailFlag = true // 退款部分使用，true退款，false取消

    /**
     * Inflating with parent but attachToRoot false gives the row the parent's layout params and
     * leaves attaching it to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_schedule, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The status is a string parsed with toInt. A null status falls into the else branch,
        // which sets no title, so the row keeps the empty title from the reset. A non-numeric
        // status throws.
        val bean = mList[position]

        // The resets run before the status and position rules below, so each bound row starts
        // from the gray ring, the full line and an empty title, and later rules only override them.
        holder.tvApplyTitle.text = ""  // 页面重用时复位初始值
        holder.ivRing.setImageResource(R.drawable.icon_circle_gray)  // 页面重用时复位初始值
        holder.llItemContent.setBackgroundResource(R.drawable.left_single_line) // 页面重用时复位初始值

        // 1.待退款申请， 2.商家待确认， 3.商家同意退款 4.商家拒绝退款 5商家取消订单 6.退款中 7.退款成功 8.退单超时
        when (bean.status?.toInt()) {
            1 -> {
                // A value of is_first_refund other than "1" or "0" sets no title here, so the row
                // keeps the empty title from the reset.
                if ("1" == bean.is_first_refund) {
                    holder.tvApplyTitle.text = if (refundDetailFlag) context.resources.getString(R.string.refund_by_custom)
                    else context.resources.getString(R.string.cancel_by_custom)
                } else if ("0" == bean.is_first_refund) {
                    holder.tvApplyTitle.text = if (refundDetailFlag) context.resources.getString(R.string.refund_by_custom_second)
                    else context.resources.getString(R.string.cancel_by_custom_second)
                }
                holder.tvApplyTip.text = bean.remark
            }
            2 -> {
                holder.tvApplyTitle.text = context.resources.getString(R.string.refund_by_merchant)
                holder.tvApplyTip.text = bean.remark
            }
            3 -> {
                // With the flag false, statuses 3, 6 and 7 show fixed localized wording as the tip
                // instead of the entry's remark.
                holder.tvApplyTitle.text = if (refundDetailFlag) {
                    holder.tvApplyTip.text = bean.remark
                    context.resources.getString(R.string.refund_agree_by_merchant)
                } else {
                    holder.tvApplyTip.text = String.localized("商戶同意取消訂單","商户同意取消订单")
                    context.resources.getString(R.string.cancel_agree_by_merchant)
                }

            }
            4 -> {
                holder.tvApplyTip.text = bean.remark
                holder.tvApplyTitle.text = if (refundDetailFlag)
                    context.resources.getString(R.string.refund_reject_by_merchant)
                else
                    context.resources.getString(R.string.cancel_reject_by_merchant)
            }
            5 -> {
                holder.tvApplyTip.text = bean.remark
                holder.tvApplyTitle.text = context.resources.getString(R.string.refund_cancel_order_by_merchant)
            }
            6 -> {
                holder.tvApplyTitle.text = if (refundDetailFlag) {
                    holder.tvApplyTip.text = bean.remark
                    context.resources.getString(R.string.refund_ing)
                } else {
                    holder.tvApplyTip.text = String.localized("取消訂單中","取消订单中")
                    context.resources.getString(R.string.cancel_ing)
                }

            }
            7 -> {
                holder.tvApplyTitle.text = if (refundDetailFlag) {
                    holder.tvApplyTip.text = bean.remark
                    context.resources.getString(R.string.refund_success)
                } else {
                    holder.tvApplyTip.text = String.localized("訂單已取消","订单已取消")
                    context.resources.getString(R.string.all_cancel_success)
                }

                if (position == mList.size - 1) // 使最后一个item的白色背景生效
                    holder.llItemContent.setBackgroundResource(R.color.white)
            }
            8 -> {
                holder.tvApplyTip.text = bean.remark
                holder.tvApplyTitle.text = context.resources.getString(R.string.refund_out_time)
            }
            else -> holder.tvApplyTip.text = bean.remark
        }

        // createtime goes unchanged to TimeUtils for every row, whatever the status.
        holder.tvRefundDate.text = TimeUtils.instance.formatDateTime(bean.createtime)

        // This runs after the status rules, so it overrides them. In a one-item list with status
        // 7, index 0 is also the last index: the white background is set first and then replaced
        // by the half line.
        if (position == 0) {
            holder.llItemContent.setBackgroundResource(R.drawable.left_single_half_line)
            holder.ivRing.setImageResource(R.drawable.icon_circle_green)
        }
    }

    override fun getItemCount(): Int = mList.size

    /**
     * Looks up the five views once per holder, so rebinding a recycled row only sets text and
     * resources.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivRing: ImageView = itemView.findViewById(R.id.applay_ring)
        val tvApplyTitle: TextView = itemView.findViewById(R.id.apply_title)
        val tvApplyTip: TextView = itemView.findViewById(R.id.refund_apply_tip)
        val tvRefundDate: TextView = itemView.findViewById(R.id.refund_date)
        val llItemContent: View = itemView.findViewById(R.id.ll_content)
    }

}
