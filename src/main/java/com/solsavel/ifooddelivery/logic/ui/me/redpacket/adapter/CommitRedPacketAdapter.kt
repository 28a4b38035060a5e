/*
 * Shows a list of red packet entities as selectable rows and reports taps to the listener passed
 * into the constructor. Only one row can be selected, and its index is held in selectionPosition.
 * A tap calls the listener, records the new index and rebinds every row. Each row's status and
 * can_use decide its text colours, its status badge and whether it reacts to taps. Callers fill
 * mList directly and can clear the selection with cleanRedPacketSelection.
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

class CommitRedPacketAdapter(val context: Context, val onItemClick: OnItemClickListener)
    : RecyclerView.Adapter<CommitRedPacketAdapter.ViewHolder>()  {

    /**
     * Public and replaceable; the adapter never notifies on its own when this list changes, so
     * callers must call a notify method after editing it.
     */
    var mList: MutableList<RedPacketItemEntity> = mutableListOf()

    /**
     * Index of the selected row, or -1 when none is selected.
     */
    var selectionPosition = -1

    override fun getItemCount() = mList.size

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_red_packet_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mList[position]
        // The selected flag on the row and the visible check icon both follow the same comparison,
        // so they always agree after a bind.
        holder.itemView.isSelected = selectionPosition == position

        if (selectionPosition == position) holder.redPacketSelectStatus.visibility = View.VISIBLE
        else holder.redPacketSelectStatus.visibility = View.INVISIBLE

        holder.redPacketTitle.text = item.title
        // The amount's string form goes through SubZeroAndDot.subZeroAndDot and is prefixed with
        // "MOP"; full_amount below is formatted the same way.
        holder.redPacketMoney.text = "MOP" + SubZeroAndDot.subZeroAndDot(item.amount.toString())
        //过期时间
        holder.expireTime.text = String.format(context.resources.getString(R.string.expire_time_text), TimeUtils.formatDate(item.expire_time))

        //满多少钱
        holder.fullAmountMoney.text = String.format(context.resources.getString(R.string.full_amount_text), SubZeroAndDot.subZeroAndDot(item.full_amount.toString()))

        //只能哪种用户
        holder.onlyUser.text = String.format(context.resources.getString(R.string.only_user_text), UserSession.Language2.getUserTypeName())

        holder.line.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // This lambda captures the position at bind time. The listener runs before
        // selectionPosition changes, so it still sees the old selection. setOnClickListener makes
        // the row clickable, so the isClickable assignments further down must come after it to
        // have effect.
        holder.itemView.setOnClickListener {
            onItemClick.onClick(holder.itemView, position, item)
            selectionPosition = position

            notifyDataSetChanged()
        }


        // Status 1 and 2 show a badge and grey the text, and status 0 hides the badge. Null or any
        // other value matches no branch.
        when(item.status?.toInt()) {
            1 -> {
                holder.readPacketStatus.visibility = View.VISIBLE
                holder.readPacketStatus.setImageResource(R.mipmap.ic_img_expired)
                holder.redPacketTitle.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
                holder.redPacketMoney.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
                holder.itemView.isClickable = false
            }
            2 -> {
                holder.readPacketStatus.visibility = View.VISIBLE
                holder.readPacketStatus.setImageResource(R.mipmap.ic_img_used)
                holder.redPacketTitle.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
                holder.redPacketMoney.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
                holder.itemView.isClickable = false
            }
            0 -> {
                holder.readPacketStatus.visibility = View.GONE
                holder.redPacketTitle.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                holder.redPacketMoney.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
                holder.itemView.isClickable = true
            }
        }

        //判断是否能使用
        if (item.can_use == "1") {
            // This check runs after the status branch and overrides its colours and clickability.
            // For example, status 1 with can_use "1" ends up black and red and clickable, while
            // the expired badge stays visible.
            holder.redPacketTitle.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            holder.redPacketMoney.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
            holder.itemView.isClickable = true
        } else {
            holder.redPacketTitle.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
            holder.redPacketMoney.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
            holder.itemView.isClickable = false
        }
    }

    /**
     * 清除优惠券选中
     */
    fun cleanRedPacketSelection() {
        // Resetting to -1 and rebinding every row hides all check icons.
        selectionPosition = -1
        notifyDataSetChanged()
    }

    /**
     * Looks up each child view once per inflated row, so rebinding the row skips the search.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val redPacketTitle = view.findViewById<TextView>(R.id.red_packet_title) //红包标题
        val redPacketMoney = view.findViewById<TextView>(R.id.red_packet_money) //红包金额
        val expireTime = view.findViewById<TextView>(R.id.expire_time) //过期时间
        val fullAmountMoney = view.findViewById<TextView>(R.id.full_amount_money) //多少钱内使用
        val onlyUser = view.findViewById<TextView>(R.id.only_user) //只能哪种用户使用
        val line = view.findViewById<View>(R.id.line)
        val readPacketStatus = view.findViewById<ImageView>(R.id.red_packet_status)  //是否过期或已使用
        val redPacketSelectStatus = view.findViewById<ImageView>(R.id.red_packet_select)  //是否选中
    }

    /**
     * Receives the row view, the position captured at bind time, and the entity bound to that row.
     */
    interface OnItemClickListener {
        fun onClick(view: View, position: Int, redPacketItemEntity: RedPacketItemEntity)
    }
}
