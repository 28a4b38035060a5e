/*
 * Lists cuisine names in bordered text rows where a click checks one entity and unchecks any
 * other. Each bound row keeps its position in the view tag and gets a listener created with that
 * row's cuisine id. The listener updates the flags and cuisineSelection, rebinds everything, then
 * calls the CuisineClickListener with the id or with null. A row is colored primary only when it
 * is checked and matches cuisineSelection.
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
import com.solsavel.ifooddelivery.logic.data.home.CuisineItemEntity

class SearchCuisineRecyclerViewAdapter(val context: Context, val mCuisineList: List<CuisineItemEntity>?, val onCuisineClick: CuisineClickListener) : RecyclerView.Adapter<SearchCuisineRecyclerViewAdapter.ViewHolder>() {


    /**
     * Alternates between reporting the id and reporting null; it starts true and is forced true
     * when a click unchecks a different row.
     */
    private var isSelected = true

    private var cuisineSelection = -1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mCuisineList?.let {
            holder.tvCuisine.text = mCuisineList[position].cuisine_name
            val cuisineItemEntity = mCuisineList[position]
            holder.itemView.tag = position
            // Throws if cuisine_id is null; a new listener replaces the old one on every bind.
            holder.itemView.setOnClickListener(OnCuisineItemClick(mCuisineList[position].cuisine_id!!))

            if (cuisineItemEntity.isChecked) {
                // Checked rows at any other position, including after setStatus moves the
                // selection, stay black.
                if (cuisineSelection == position) {
                    holder.tvCuisine.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                } else {
                    holder.tvCuisine.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                }
            } else {
                holder.tvCuisine.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_border_text_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mCuisineList?.size ?: 0
    }

    fun setStatus(position: Int) {
        cuisineSelection = position
        notifyDataSetChanged()
    }

    inner class OnCuisineItemClick(val cuisineId: String) : View.OnClickListener {
        override fun onClick(view: View) {
            // The tag holds the position set during binding.
            val tag = view.tag as Int
            mCuisineList?.let {
                // Toggle the clicked item and clear any other checked item
                mCuisineList.forEachIndexed { index, cuisineItemEntity ->
                    if (index == tag) {
                        cuisineItemEntity.isChecked = !cuisineItemEntity.isChecked
                        // Unchecking the clicked row sets the selection to -1, so no row is
                        // highlighted.
                        cuisineSelection = if (cuisineItemEntity.isChecked) tag else -1
                    } else if (cuisineItemEntity.isChecked) {
                        isSelected = cuisineItemEntity.isChecked
                        cuisineItemEntity.isChecked = !cuisineItemEntity.isChecked
                    }
                }
            }
            // Full rebind so the row that was unchecked returns to black.
            notifyDataSetChanged()
            // Example: first click on row 0 sends its id; a second click on row 0 sends null;
            // clicking row 3 while row 0 is checked unchecks row 0 and sends row 3's id.
            if (isSelected) {
                onCuisineClick.onCuisineItemClick(view, tag, cuisineId)
                isSelected = false
            } else {
                isSelected = true
                onCuisineClick.onCuisineItemClick(view, tag, null)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCuisine: TextView = view.findViewById(R.id.tv_item_cuisine)
    }
}
