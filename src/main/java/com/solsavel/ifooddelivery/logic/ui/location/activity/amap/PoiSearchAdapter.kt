/*
 * Lists POI search results in a RecyclerView, with one inflated item_address row per PoiItem
 * showing its title and snippet. Callers fill the public list directly and then call
 * notifyDataSetChanged. The data observer registered at construction then reports whether the list
 * is empty to the no-data listener. A tap on a bound row hands its PoiItem to the selection
 * listener.
 */
package com.solsavel.ifooddelivery.logic.ui.location.activity.amap

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.solsavel.ifooddelivery.R

/**
 * POI search results (title and address). After each notifyDataSetChanged the no-data callback
 * gets whether the list is empty.
 */
class PoiSearchAdapter : RecyclerView.Adapter<PoiSearchAdapter.ViewHolder>() {
    val list: MutableList<PoiItem> = mutableListOf()
    private var onNoDataChanged: ((Boolean) -> Unit)? = null
    private var onPoiSelected: ((PoiItem) -> Unit)? = null

    /**
     * Only onChanged is overridden, so range notifications such as notifyItemInserted do not reach
     * the no-data listener. Callers that edit list have to use notifyDataSetChanged for the empty
     * state to follow.
     */
    init {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                onNoDataChanged?.invoke(list.isEmpty())
            }
        })
    }

    fun setOnNoDataChanged(listener: (Boolean) -> Unit) {
        onNoDataChanged = listener
    }

    fun setOnPoiSelected(listener: (PoiItem) -> Unit) {
        onPoiSelected = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val poi = list[position]
        holder.title.text = poi.title
        holder.address.text = poi.snippet
        // The click listener is set again on every bind, so a recycled row reports the PoiItem it
        // now shows, not the one it showed before.
        holder.itemView.setOnClickListener { onPoiSelected?.invoke(poi) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_address_title)
        val address: TextView = view.findViewById(R.id.tv_address_contact)
    }
}
