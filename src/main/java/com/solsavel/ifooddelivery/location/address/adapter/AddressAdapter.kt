package com.solsavel.ifooddelivery.location.address.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity

/**
 * 选择收货地址: the current-location row (group_id -1), saved addresses (0) and nearby places (1),
 * each group under its heading. Rows without a point (no location fix yet) cannot be picked.
 */
class AddressAdapter(val onAddressSelected: (AddressItemEntity) -> Unit) : RecyclerView.Adapter<AddressAdapter.ViewHolder>() {
    var list: MutableList<AddressItemEntity> = mutableListOf()
    private var current: AddressItemEntity? = null

    /** Takes the current-location row and fills it from the last location fix, if any. */
    fun setCurrent(item: AddressItemEntity) {
        LocationManager.lastLocation?.let {
            item.building = it.poiName
            item.note = it.address
            item.lat = it.latitude
            item.lng = it.longitude
        }
        current = item
    }

    /** Puts the current-location row first, replacing an earlier one. */
    fun addCurrentAddress() {
        list.removeAll { it.group_id == -1 }
        current?.let { list.add(0, it) }
    }

    /** Saved addresses go between the current-location row and the nearby places. */
    fun setSaved(items: List<AddressItemEntity>) {
        list.removeAll { it.group_id == 0 }
        list.addAll(list.count { it.group_id < 0 }, items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.group.visibility = if (position == 0 || list[position - 1].group_id != item.group_id) View.VISIBLE else View.GONE
        holder.group.setText(when (item.group_id) {
            -1 -> R.string.address_current
            0 -> R.string.my_address
            else -> R.string.address_nearby
        })
        holder.title.text = if (item.lat == null) holder.itemView.context.getString(R.string.address_locating)
                else listOfNotNull(item.building, item.floors).joinToString(" ")
        holder.contact.text = if (item.group_id == 0) "${item.contact}   ${item.tel}" else item.note
        holder.itemView.setOnClickListener {
            if (item.lat != null) onAddressSelected(item)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val group: TextView = view.findViewById(R.id.tv_address_group)
        val title: TextView = view.findViewById(R.id.tv_address_title)
        val contact: TextView = view.findViewById(R.id.tv_address_contact)
    }
}
