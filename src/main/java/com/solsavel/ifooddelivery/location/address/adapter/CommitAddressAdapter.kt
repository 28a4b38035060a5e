/*
 * Shows a list of order addresses in a RecyclerView and sends row, edit and delete taps to a
 * CommitOrderAddress callback. getItemViewType picks a row type from each address's delivery flag.
 * onBindViewHolder fills rows differently per type, but both types use one layout. The isShowing
 * flag, set through changeEditStatus, decides whether every row shows its edit/delete controls.
 */
package com.solsavel.ifooddelivery.location.address.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.order.OrderCommitAddress

class CommitAddressAdapter(val  context: Context, val itemClick: CommitOrderAddress) : RecyclerView.Adapter<CommitAddressAdapter.ViewHolder>() {
    /**
     * Callers fill or replace this list. The adapter only calls notifyDataSetChanged itself from
     * changeEditStatus.
     */
    var mAddressList: MutableList<OrderCommitAddress> = mutableListOf()
    /**
     * Edit-mode flag, read on every bind, so a change needs a full rebind.
     */
    private var isShowing: Boolean = false

    fun getItem(position: Int): OrderCommitAddress {
        return mAddressList[position]
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val address = mAddressList[position]
        // The type comes from the delivery flag, so it matches the address being bound.
        when (getItemViewType(position)) {
            AddressViewType.SHIPPING_ADDRESS.ordinal -> {
                // Deliverable rows join building and floors, e.g. "Tower A" and "5F" become "Tower
                // A 5F".
                holder.tvAddressTitle.text = address.building + " " + address.floors
                holder.tvAddressContact.text = address.contact + "   " + address.tel
                if(isShowing) {
                    holder.rightLayout.visibility = View.VISIBLE
                } else {
                    // INVISIBLE hides the controls but keeps their space, so row width stays the
                    // same in both modes.
                    holder.rightLayout.visibility = View.INVISIBLE
                }
                // Click reads this tag back as the position when the row is tapped.
                holder.itemView.tag = position
                holder.itemView.setOnClickListener(Click(address))
                holder.editor.setOnClickListener {
                    // The position is fixed when the row is bound. It can be stale if the list
                    // changes without a rebind.
                    itemClick.editor(holder.editor, position,address)
                }
                holder.delete.setOnClickListener {
                    // The address_id is passed as the callback's order_id argument.
                    itemClick.delete(holder.delete, position,address.address_id)
                }
                holder.itemView.alpha = 1F
                holder.itemView.isClickable = true
            }
            else -> {
                holder.tvAddressTitle.text = address.building
                holder.tvAddressContact?.text = address.contact + " " + address.tel
                if(isShowing) {
                    holder.rightLayout.visibility = View.VISIBLE
                } else {
                    holder.rightLayout.visibility = View.INVISIBLE
                }
                holder.itemView?.tag = position
                holder.itemView?.setOnClickListener(Click(address))
                holder.editor.setOnClickListener {
                    itemClick.editor(holder.editor, position,address)
                }
                holder.delete.setOnClickListener {
                    itemClick.delete(holder.delete, position,address.address_id)
                }
                // This comes after setOnClickListener, which makes a view clickable again.
                holder.itemView?.isClickable = false
            }
        }
    }

    /**
     * Holds the bound address and forwards row taps, with the tagged position, to
     * itemClick.itemClick.
     */
    inner class Click(address: OrderCommitAddress) : View.OnClickListener {
        val address = address
        override fun onClick(view: View) {
            // the adapter position is stored in the item view's tag
            val position = view.tag as Int
            itemClick.itemClick(view, position, address)
        }

    }


    override fun getItemCount(): Int {
        return mAddressList.size
    }

    override fun getItemViewType(position: Int): Int {
        val address = mAddressList[position]
        // Only delivery exactly "1" counts as deliverable. "0", null or "true" fall to
        // OUT_DELIVERY_ADDRESS.
        return if(address.delivery == "1") AddressViewType.SHIPPING_ADDRESS.ordinal else AddressViewType.OUT_DELIVERY_ADDRESS.ordinal
    }

    fun changeEditStatus( isShow:Boolean) {
        isShowing = isShow
        // Rebinds all rows so each shows or hides its controls.
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_commit_address, parent, false))
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvAddressTitle: TextView = view.findViewById(R.id.tv_address_title)
        val tvAddressContact: TextView = view.findViewById(R.id.tv_address_contact)
        val rightLayout: View = view.findViewById(R.id.right_layout)
        val editor: ImageButton = view.findViewById(R.id.imb_editor)
        val delete: ImageButton = view.findViewById(R.id.imb_delete)
    }

    interface CommitOrderAddress {
        fun delete(view: View, position: Int, order_id: String?)
        fun editor(view: View, position: Int, address: OrderCommitAddress)
        fun itemClick(view: View, position: Int, address: OrderCommitAddress)
    }
}
