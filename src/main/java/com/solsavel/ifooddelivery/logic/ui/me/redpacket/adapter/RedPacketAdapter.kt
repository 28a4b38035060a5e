/*
 * Binds a list of red packet entries to RecyclerView rows. onCreateViewHolder inflates each row
 * once, ViewHolder caches its child views, and onBindViewHolder fills them from mList by position:
 * the amount, expiry date, threshold amount, current user name, and colours that depend on status.
 * A row click is passed to the listener given to the constructor, and then every row is redrawn.
 */
package com.solsavel.ifooddelivery.logic.ui.me.redpacket.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.SubZeroAndDot
import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketItemEntity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.snpublic.utils.TimeUtils
import java.util.ArrayList

class RedPacketAdapter(
    val context: Context,
    val onItemClick: OnItemClickListener
) : RecyclerView.Adapter<RedPacketAdapter.ViewHolder>() {

    /**
     * Callers fill or replace this list. The adapter does not watch it, so the caller must trigger
     * a notify after changing it.
     */
    var mList: MutableList<RedPacketItemEntity> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RedPacketAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_red_packet_layout, parent, false)
        return RedPacketAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mList[position]
        holder.redPacketTitle.text = data.title
        // The amount goes through SubZeroAndDot before the literal "MOP" prefix is added.
        val redPacketAmount = "MOP${SubZeroAndDot.subZeroAndDot(data.amount.toString())}"
        holder.redPacketMoney.text = redPacketAmount

        val expireString = context.resources.getString(R.string.expire_time_text)
        val expireText =
            String.format(expireString, TimeUtils.instance.formatDate(data.expire_time))
        holder.expireTime.text = expireText

        val fullAmountString = context.resources.getString(R.string.full_amount_text)
        val amountText =
            String.format(fullAmountString, SubZeroAndDot.subZeroAndDot(data.full_amount.toString()))
        holder.fullAmountMoney.text = amountText

        val onlyTitle = context.resources.getString(R.string.only_user_text)
        // The display name comes from the shared UserSession, so every row shows the same name.
        val onlyText = String.format(onlyTitle, UserSession.instance.getDisplayName())
        holder.onlyUser.text = onlyText

        //关闭硬件加速
        holder.line.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // Holders are reused, so each branch sets the badge and both text colours again. A null
        // status, or any value other than 0, 1 or 2, matches no branch and keeps whatever styling
        // the holder last had.
        when (data.status?.toInt()) {
            //红包状态 2 已使用 1 已过期 0 可用
            0 -> {
                // The available state must undo the gray and the visible badge that a reused
                // expired or used row may still carry.
                holder.readPacketStatus.visibility = View.GONE
                holder.redPacketTitle.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                holder.redPacketMoney.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
            }
            1 -> {
                holder.readPacketStatus.visibility = View.VISIBLE
                holder.readPacketStatus.setImageResource(R.mipmap.ic_img_expired)
                holder.redPacketTitle.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
                holder.redPacketMoney.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
            }
            2 -> {
                holder.readPacketStatus.visibility = View.VISIBLE
                holder.readPacketStatus.setImageResource(R.mipmap.ic_img_used)
                holder.redPacketTitle.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
                holder.redPacketMoney.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
            }
        }

        // The click handler captures position and data at bind time. After the callback,
        // notifyDataSetChanged rebinds all rows, so changes the listener makes to mList or to item
        // status appear.
        holder.itemView.setOnClickListener {
            onItemClick.onClick(holder.itemView, position, data)
            notifyDataSetChanged()
        }

    }

    override fun getItemCount() = mList.size

    /**
     * Looks up each child view once, when the row is created, so binding does not search the
     * layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val redPacketTitle: TextView = view.findViewById(R.id.red_packet_title)
        val redPacketMoney: TextView = view.findViewById(R.id.red_packet_money)
        val expireTime: TextView = view.findViewById(R.id.expire_time)
        val fullAmountMoney: TextView = view.findViewById(R.id.full_amount_money)
        val onlyUser: TextView = view.findViewById(R.id.only_user)
        val line: View = view.findViewById(R.id.line)
        val readPacketStatus: ImageView = view.findViewById(R.id.red_packet_status)
    }

    /**
     * The constructor receives this callback. It gets the clicked row view, its bound position,
     * and the matching entity.
     */
    interface OnItemClickListener {

        fun onClick(view: View, position: Int, redPacketItemEntity: RedPacketItemEntity)
    }

}
