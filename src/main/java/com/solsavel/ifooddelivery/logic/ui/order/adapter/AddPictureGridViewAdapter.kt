/*
 * Backs a grid of picture thumbnails plus an add cell, choosing each cell's look from the type of
 * its PictureEntity. The add cell shows a fixed icon with its delete mark hidden and reports
 * addImage. Picture cells load their url through Glide and report two actions: preview, with every
 * entry's url and the tapped position, and deleteImage. The adapter only reports these actions;
 * the caller's listener decides what they change in mData.
 */
package com.solsavel.ifooddelivery.logic.ui.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solsavel.ifooddelivery.R

class AddPictureGridViewAdapter(val context: Context, val itemClick: GridItemClickListener) : BaseAdapter() {
    /**
     * Read by position. Each entry's type decides whether its cell is the add button or a picture.
     */
    var mData: MutableList<PictureEntity> = arrayListOf<PictureEntity>()

    class Holder {
        var imageView: ImageView? = null
        var delete_imageView: ImageView? = null
    }

    override fun getView(position: Int, contentView: View?, parent: ViewGroup?): View {
        val view: View
        // getViewTypeCount is not overridden, so a recycled view may come from either kind. Both
        // kinds inflate the same layout and reuse the same Holder.
        if (getItemViewType(position) == PictureType.TYPE_ADD.value) {
            val  holder: Holder
            if (contentView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_add_picture, parent, false)
                holder = Holder()
                holder.imageView = view.findViewById<ImageView>(R.id.image_view)
                holder.delete_imageView = view.findViewById<ImageView>(R.id.delete_image)
                view.tag = holder
            } else {
                view = contentView
                holder = view.tag as Holder
            }
            // Cancels any Glide load still aimed at a recycled picture cell, so it cannot later
            // cover the add icon.
            holder.imageView?.let { Glide.with(context).clear(it) }
            holder.imageView?.setImageResource(R.mipmap.ic_add_picture)
            holder.delete_imageView?.visibility = View.GONE
            // Listeners are reassigned on every bind, so a recycled view reports its current
            // position.
            holder.imageView?.setOnClickListener {
                itemClick.addImage(position)
            }
        } else {
            val holder: Holder
            if (contentView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_add_picture, parent, false)
                holder = Holder()
                holder.imageView = view.findViewById<ImageView>(R.id.image_view)
                holder.delete_imageView = view.findViewById<ImageView>(R.id.delete_image)
                view.tag = holder
            } else {
                view = contentView
                holder = view.tag as Holder
            }
            val url = mData[position].url
            val options = RequestOptions().placeholder(R.mipmap.ic_default_image)
                    .error(R.mipmap.ic_default_image).override(context.resources.getDimensionPixelSize(R.dimen.evaluate_size))
                    .fitCenter()
            Glide.with(context).load(url).apply(options).into(holder.imageView!!)
            holder.imageView?.setOnClickListener {
                // Built at click time from every entry, add entries included, so position indexes
                // straight into it. For example, with [a, b, add], tapping b gives urls [a, b,
                // addUrl] and position 1.
                val urls = mData.indices.map { mData[it].url }.toMutableList()
                itemClick.preview(urls, position)
            }
            // Shown again here, because a recycled add cell had it hidden.
            holder.delete_imageView?.visibility = View.VISIBLE
            holder.delete_imageView?.setOnClickListener {
                itemClick.deleteImage(position)
            }
        }
        return view
    }

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    override fun getItemViewType(position: Int): Int {
        return mData[position].type.value
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mData.size
    }
}
