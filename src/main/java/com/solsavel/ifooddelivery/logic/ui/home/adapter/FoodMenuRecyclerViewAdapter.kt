/*
 * Flattens mCategories into one row per food, each tagged with its category's index, and shows
 * each row as name and price. The flat list is rebuilt from mCategories on every access, so the
 * count, binding and the lookups StickyHeaderDecoration uses all see the same data.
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
import com.solsavel.ifooddelivery.logic.data.home.FoodEntity

/**
 * The foods of all categories in one list, category after category.
 */
class FoodMenuRecyclerViewAdapter(val context: Context) : RecyclerView.Adapter<FoodMenuRecyclerViewAdapter.ViewHolder>() {

    var mCategories: MutableList<CategoriesEntity> = ArrayList()

    /**
     * Example: A (2 foods), B (null foods) and C (1 food) give [(0,a1), (0,a2), (2,c1)]. B adds no
     * rows, so kind indexes can skip a number.
     */
    private val rows: List<Pair<Int, FoodEntity>>
        get() = mCategories.flatMapIndexed { kind, category -> (category.foods ?: emptyList()).map { kind to it } }

    /**
     * The category index of the food at position; -1 (no position) gives 0.
     */
    fun getKindPosition(position: Int): Int = rows.getOrNull(position)?.first ?: 0

    /**
     * True where the category index changes; in the example, at positions 0 and 2.
     */
    fun isFirstOfKind(position: Int): Boolean = position == 0 || getKindPosition(position) != getKindPosition(position - 1)

    /**
     * With no categories the name is empty.
     */
    fun getKindName(position: Int): String = mCategories.getOrNull(getKindPosition(position))?.cat_name ?: ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_view, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val food = rows[position].second
        // A null name or price shows as blank, and two spaces separate them.
        holder.tvContent.text = "${food.food_name ?: ""}  ${food.price ?: ""}"
    }

    override fun getItemCount(): Int = rows.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvContent: TextView = view.findViewById(R.id.tv_item_content)
    }
}
