/*
 * Supplies one page of a paged grid menu from a shared list of HomeMenuEntity. curIndex picks the
 * page and itemCount sets the page size. Grid position p on page curIndex maps to list entry
 * curIndex * itemCount + p in getView, getItem and getItemId alike. getCount trims the last page
 * to the entries left, and views are recycled through a ViewHolder kept in each view's tag.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.home.HomeMenuEntity
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

class GridViewAdapter(val context: Context,
                      var curIndex: Int = 0,
                      val itemCount: Int = 8
): BaseAdapter() {

    val mList: MutableList<HomeMenuEntity>? = ArrayList()

    override fun getView(position: Int, contentView: View?, parent: ViewGroup?): View {
        var view = contentView
        var holder: ViewHolder

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_menu_layout, parent, false)
            holder = ViewHolder()

            holder.imIcon = view.findViewById<CircleImageView>(R.id.ic_home_menu)
            holder.tvTitle = view.findViewById(R.id.tv_home_menu_title)

            view.tag = holder

        } else {
            holder = view.tag as ViewHolder
        }

        // Index of the item across all pages
        val realPosition = curIndex * itemCount + position

        mList?.let {
            val entity = it[realPosition]

            // A null thumb or title is replaced by a fixed fallback value.
            ImageLoader.with(context).load(entity.thumb ?: "default")
                    .placeholder(R.mipmap.ic_food_default)
                    .error(R.mipmap.ic_food_default)
                    .into(holder.imIcon)

            holder.tvTitle.text = entity.title ?: "NoTitle"
        }

        return view!!
    }

    override fun getItem(position: Int): Any {
        mList?.let {
            return it[curIndex * itemCount + position]
        }

        return 0
    }

    override fun getItemId(position: Int): Long {
        // Returns the index across all pages, which HomeMenuViewPagerAdapter's click handler uses
        // to look up the entry.
        return (curIndex * itemCount + position).toLong()
    }

    override fun getCount(): Int {
        var totalCount =  mList!!.size

        // With 20 entries and 8 per page, pages 0 and 1 report 8 and page 2 reports 20 - 16 = 4.
        return when {
            totalCount > ((curIndex + 1) * itemCount) -> itemCount
            else -> totalCount - curIndex * itemCount
        }
    }

    inner class ViewHolder {
        lateinit var tvTitle: TextView
        lateinit var imIcon: CircleImageView
    }
}
