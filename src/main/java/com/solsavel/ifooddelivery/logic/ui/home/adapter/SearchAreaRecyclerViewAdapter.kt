/*
 * Shows area names as text rows and lets a click toggle one row's isChecked flag while clearing
 * any other checked row. Binding stores the row position in the view tag and attaches a listener
 * holding that row's area id. Only a row that is both checked and at the recorded position is
 * drawn in the primary color. Each click reports either the area id or null to the
 * AreaClickListener.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.home.AreaItemEntity

class SearchAreaRecyclerViewAdapter(val context: Context, val mAreaList: List<AreaItemEntity>?, val mAreaClick: AreaClickListener) : RecyclerView.Adapter<SearchAreaRecyclerViewAdapter.ViewHolder>() {

    /**
     * Picks whether the next report carries the id or null: it starts true, flips after every
     * report, and is set true when a click clears another checked row.
     */
    private var isSelected = true

    private var areaPosition = -1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mAreaList?.let {
            holder.tv_content.text = mAreaList[position].area_name
            val areaItemEntity = mAreaList[position]
            holder.itemView.tag = position
            // The !! throws if an entity has no area_id.
            holder.itemView.setOnClickListener(onAreaItemClick(mAreaList[position].area_id!!))

            if (areaItemEntity.isChecked) {
                // A checked row whose position differs from areaPosition, which setStatus can set,
                // still shows black.
                if (areaPosition == position) {
                    holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                } else {
                    holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                }
            } else {
                holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_text_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mAreaList?.size ?: 0
    }

    fun setStatus(position: Int) {
        areaPosition = position
        notifyDataSetChanged()
    }

    inner class onAreaItemClick(val area_id: String) : View.OnClickListener {
        override fun onClick(view: View) {
            // Position stored in the tag by onBindViewHolder.
            val tag = view.tag as Int
            mAreaList?.let {
                // Toggle the clicked item and clear any other checked item
                mAreaList.forEachIndexed { index, areaItemEntity ->
                    if (index == tag) {
                        areaItemEntity.isChecked = !areaItemEntity.isChecked
                        if (areaItemEntity.isChecked)
                            areaPosition = tag
                        else
                            areaPosition = -1
                    } else if (areaItemEntity.isChecked) {
                        isSelected = areaItemEntity.isChecked
                        areaItemEntity.isChecked = !areaItemEntity.isChecked
                    }
                }
            }
            // Rebinds every row so the cleared row loses its color too.
            notifyDataSetChanged()
            // Example: clicking row 2 with none checked reports its id; clicking row 2 again
            // reports null; clicking row 4 instead clears row 2 and reports row 4's id.
            if (isSelected) {
                mAreaClick.onAreaItemClick(view, tag, area_id)
                isSelected = false
            } else {
                isSelected = true
                mAreaClick.onAreaItemClick(view, tag, null)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_content = view.findViewById<TextView>(R.id.tv_item_content)
    }
}
