/*
 * Shows each food in mList as a row with its name and a pair of cry and smile image buttons that
 * behave as a two-way choice. Tapping either face selects it, clears the other, and sends that
 * food's food_id as a string to the RatingFoodInterface callback.
 */
package com.solsavel.ifooddelivery.logic.ui.order.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.order.FoodsEntity

class EvaluationOfFoodOtherAdapter(
  val context: Context,
  private val mClick: RatingFoodInterface,
  val mList: ArrayList<FoodsEntity>
)
  : RecyclerView.Adapter<EvaluationOfFoodOtherAdapter.ViewHolder>() {

  override fun getItemCount(): Int {
    return mList.size
  }

  /**
   *
   *  绑定数据
   */
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // Every bind resets the pair to smile selected and cry cleared before any tap, so a reused row
    // starts from this default rather than from its earlier choice.
    holder.imb_smile.isSelected = true
    holder.imb_cry.isSelected = false
    val foodsEntity = mList[position]
    holder.tv_rating_title.text = foodsEntity.food_name
    // Each listener captures the foodsEntity for this position, and binding again replaces both
    // listeners, so a tap always reports the row's current food.
    holder.imb_cry.setOnClickListener {
      holder.imb_cry.isSelected = true//哭脸选中
      holder.imb_smile.isSelected = false//笑脸不选中
      mClick.cryClick(foodsEntity.food_id.toString())
    }
    holder.imb_smile.setOnClickListener {
      holder.imb_smile.isSelected = true//笑脸选中
      holder.imb_cry.isSelected = false//哭脸不选中
      mClick.smileClick(foodsEntity.food_id.toString())
    }

  }

  override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.item_rating_layout, parent, false)
    return ViewHolder(view)

  }

  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tv_rating_title: TextView = view.findViewById<TextView>(R.id.title)
    val imb_cry: ImageView = view.findViewById<ImageView>(R.id.imb_cry)
    val imb_smile: ImageView = view.findViewById<ImageView>(R.id.imb_smile)
  }
}
