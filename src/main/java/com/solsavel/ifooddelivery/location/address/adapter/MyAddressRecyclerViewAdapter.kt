/*
 * Adapts the user's saved addresses into RecyclerView rows from the item_address layout, showing
 * building with floors and contact with phone. On each bind the row position is written to the
 * item view's tag and a new listener holding that address is attached. A tap then reports the
 * view, that position and the address to itemClick.
 */
package com.solsavel.ifooddelivery.location.address.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.location.address.clickinterface.ItemClickInterface
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity

class MyAddressRecyclerViewAdapter(val context: Context, val itemClick: ItemClickInterface) : RecyclerView.Adapter<MyAddressRecyclerViewAdapter.ViewHolder>() {

    var mAddressList: MutableList<AddressItemEntity> = arrayListOf()


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address, parent, false))
    }

    override fun getItemCount(): Int {
        return mAddressList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val address = mAddressList[position]
        // Building and floors are joined by one space, so building "A" with floors "3" shows as "A
        // 3".
        holder.tvAddressTitle.text = "${address.building} ${address.floors}"
        // Contact and phone are separated by three spaces.
        holder.tvAddressContact.text = "${address.contact}   ${address.tel}"
        // A reused holder is bound again, which overwrites this tag, so a tap reports the row's
        // latest position.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(click(address))
    }

    /**
     * A new listener is created on every bind and holds that row's address.
     */
    inner class click(val address: AddressItemEntity) : View.OnClickListener {
        override fun onClick(view: View) {
            val pos = view.tag as Int
            itemClick.itemClick(view,pos,address)
        }

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvAddressTitle: TextView = view.findViewById<TextView>(R.id.tv_address_title)
        val tvAddressContact: TextView = view.findViewById<TextView>(R.id.tv_address_contact)
        val mLine: View = view.findViewById<View>(R.id.line)
    }
}
