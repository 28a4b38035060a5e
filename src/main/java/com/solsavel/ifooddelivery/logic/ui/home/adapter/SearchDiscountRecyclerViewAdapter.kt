/*
 * Shows discount options as a single-select list of text rows and reports clicks to a
 * DiscountItemClickListener. An item's isChecked flag and discountSelection together decide which
 * row is drawn in the primary color. A click toggles the tapped item, clears the others, redraws,
 * then passes the offer_type_id or null to the listener, as the isSelected flag decides.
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
import com.solsavel.ifooddelivery.logic.data.home.DiscountItemEntity

/**
 * desc: 查询
 */
class SearchDiscountRecyclerViewAdapter(val context: Context, private val mDiscountList: List<DiscountItemEntity>?, val itemClick: DiscountItemClickListener) : RecyclerView.Adapter<SearchDiscountRecyclerViewAdapter.ViewHolder>() {


    /**
     * Decides whether the next click reports an id or null. It starts true, so the first click
     * reports its id, and it flips after every report.
     */
    private var isSelected: Boolean = true
    private var discountSelection: Int = -1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (mDiscountList != null) {
            val mData = mDiscountList!![position]

            // A row is highlighted only when it is checked and its position also equals
            // discountSelection. So setStatus cannot highlight an unchecked item.
            if (mData.isChecked) {
                if (discountSelection == position) {
                    holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                } else {
                    holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                }
            } else {
                holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }

            holder.tvContent.text = mData.name
            // onItemCLick reads this position back from the tag to find the tapped item.
            holder.itemView.tag = position
            // Rows with no offer_type_id get no listener, so they cannot be clicked.
            holder.itemView.setOnClickListener(if (null != mData.offer_type_id) onItemCLick(mData.offer_type_id!!) else null)

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_text_view, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return if (mDiscountList != null) {
            mDiscountList!!.size
        } else {
            0
        }
    }

    fun setStatus(position: Int) {
        this.discountSelection = position
        notifyDataSetChanged()
    }


    inner class onItemCLick(val offer_type_id: String) : View.OnClickListener {
        override fun onClick(view: View) {
            val index = view.tag as Int

            if (mDiscountList != null) {
                for (number in mDiscountList!!.indices) {
                    val mData = mDiscountList!![number]
                    if (number == index) {
                        mData.isChecked = !mData.isChecked

                        discountSelection =
                            if (mData.isChecked) {
                                index
                            } else {
                                -1
                            }
                    } else {
                        // Clearing a previously checked item sets isSelected to true. So switching
                        // from item 0 to item 1 reports item 1's id.
                        if (mData.isChecked) {
                            isSelected = mData.isChecked
                            mData.isChecked = false
                        }

                    }
                }
            }

            notifyDataSetChanged()

            // Example: tap item 0 with nothing checked, and its id is sent and isSelected becomes
            // false. Tap item 0 again, and it is unchecked, null is sent and isSelected is reset
            // to true.
            if (isSelected) {
                itemClick.discountItemClick(view, index, offer_type_id)
                isSelected = false
            } else {
                isSelected = true
                itemClick.discountItemClick(view, index, null)
            }

        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView = itemView.findViewById(R.id.tv_item_content)

    }
}
