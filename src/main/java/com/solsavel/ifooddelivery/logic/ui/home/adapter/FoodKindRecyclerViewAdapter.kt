/*
 * Shows category names in a RecyclerView and passes taps to the supplied OnItemClickListener. A
 * click listener is attached to each item view when it is created. Every bind writes the current
 * position into the view's tag, so a tap on a recycled view reports the category it shows now.
 * Callers fill mKindList directly, and the adapter does not notify itself.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.home.CategoriesEntity
import com.solsavel.ifooddelivery.logic.ui.order.adapter.OnItemClickListener

class FoodKindRecyclerViewAdapter(val context: Context, val item: OnItemClickListener): RecyclerView.Adapter<FoodKindRecyclerViewAdapter.ViewHolder>() {

    /**
     * Backing list that onBindViewHolder reads by position; its size is the item count.
     */
    var mKindList: MutableList<CategoriesEntity> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false)
        view.setOnClickListener(OnClick())
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = mKindList[position]
        holder.category.text = category.cat_name
        // The position is stored on the item view for the click listener
        holder.itemView.tag = position
    }

    override fun getItemCount(): Int{
        return mKindList.size
    }

    inner class OnClick: View.OnClickListener {
        override fun onClick(v: View) {
            // The cast relies on onBindViewHolder having already set an Int tag on this view.
            val position = v.tag as Int
            item.onItemClick(v, position)
        }
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        val category: TextView = view.findViewById<TextView>(R.id.category)
    }
}
