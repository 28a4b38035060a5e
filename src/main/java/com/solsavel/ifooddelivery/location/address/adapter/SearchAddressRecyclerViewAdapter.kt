/*
 * Shows a list of addresses in a RecyclerView, where each row displays the building and note of
 * one AddressItemEntity. The rows come from mAddressList, which both getItemCount and
 * onBindViewHolder read. Binding a row stores its position in the row view's tag and attaches a
 * listener. On a tap, that listener reads the tag back and passes the view, the position and the
 * entry to the supplied ItemClickInterface.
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

/**
 * 搜索地址Adapter
 */
class SearchAddressRecyclerViewAdapter(val context: Context, val itemClick: ItemClickInterface) :
    RecyclerView.Adapter<SearchAddressRecyclerViewAdapter.ViewHolder>() {

    /**
     * Starts empty, so no rows appear until callers fill or replace it.
     */
    var mAddressList: MutableList<AddressItemEntity> = mutableListOf()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val addressItem = mAddressList[position]
        holder.tv_address_title.text = addressItem.building
        holder.tv_address_contact.text = addressItem.note
        // The click listener casts this tag to Int to get the index, so it holds the position as
        // of this bind.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(click(addressItem))
    }

    override fun getItemCount(): Int = mAddressList.size

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_address, parent, false)
    )

    /**
     * A new listener is created on every bind and holds that row's entry, while the index comes
     * from the view's tag.
     */
    inner class click(val address: AddressItemEntity) : View.OnClickListener {
        override fun onClick(view: View) {
            val index = view.tag as Int
            itemClick.itemClick(view, index, address)
        }
    }

    /**
     * Looks up both TextViews once, when the holder is created, so binding does not search the
     * layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_address_title: TextView = view.findViewById(R.id.tv_address_title)
        val tv_address_contact: TextView = view.findViewById(R.id.tv_address_contact)
    }
}
