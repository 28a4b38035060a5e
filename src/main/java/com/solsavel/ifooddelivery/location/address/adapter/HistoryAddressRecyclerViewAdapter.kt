/*
 * Adapts a list of history address entries into RecyclerView rows built from the item_address
 * layout, showing only each entry's building in the title view. Each bind stores the row position
 * in the item view's tag and attaches a listener holding that entry, so a tap reports view,
 * position and entry to historyClick. A null list yields no rows.
 */
package com.solsavel.ifooddelivery.location.address.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity

import java.util.ArrayList

class HistoryAddressRecyclerViewAdapter(val context: Context, val historyClick: HistoryItemClickInterface) : RecyclerView.Adapter<HistoryAddressRecyclerViewAdapter.ViewHolder>() {

    /**
     * After this list is replaced or changed, the adapter must be notified before the rows update.
     */
    var historyList: MutableList<AddressItemEntity>? = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder
            = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address, parent, false))

    override fun getItemCount(): Int {
        return historyList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (historyList != null) {
            // The position comes from RecyclerView and stays below getItemCount, which is the list
            // size here.
            val history = historyList!![position]
            holder.tv_address_title.text = history.building
            holder.itemView.setOnClickListener(click(history))
        }
        // The tag is written on every bind, even when the list is null, because click reads it
        // back as an Int.
        holder.itemView.tag = position


    }

    /**
     * The entry is captured when the row is bound, while the position is read from the view tag
     * when tapped.
     */
    inner class click(val history: AddressItemEntity) : View.OnClickListener {

        override fun onClick(view: View) {
            val pos = view.tag as Int
            historyClick.itemClick(view, pos, history)
        }

    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_address_title: TextView = view.findViewById<TextView>(R.id.tv_address_title)
        val tv_address_contact: TextView = view.findViewById<TextView>(R.id.tv_address_contact)
    }
}
