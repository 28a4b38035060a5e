/*
 * Shows a full-width drop-down sort menu under an anchor view and reports the chosen option back
 * through sortItemClick. The constructor inflates the layout, sets up the window and then runs
 * initEvent. initEvent finds five option TextViews, hides some of them depending on type, and puts
 * a click listener on each. A click turns its own option green and the others black, sends the
 * option's text and a fixed index to sortItem, and closes the window. Both showPopupWindow
 * overloads toggle the window, and setTextViewColor clears the highlight.
 */
package com.solsavel.ifooddelivery.application.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.solsavel.ifooddelivery.R

@SuppressLint("InflateParams")
class CustomPopupWindow(val context: Activity, val sortItem: sortInterface, val type:Int) : PopupWindow() {
    /**
     * Works like the one-argument overload below, but drops the window yOffset pixels under the
     * anchor with no horizontal shift; a call while the window is open only closes it.
     */
    fun showPopupWindow(view: View, yOffset:Int) {
        // 如果窗口已弹出，则关闭，否则弹出
        if (isShowing) {
            dismiss()
        } else {
            showAsDropDown(view,0 ,yOffset )
        }

    }

    // 窗口内的组件
    private var tvSort: TextView? = null
    /**
     * These fields start null and initEvent fills them from the inflated layout; every listener
     * reads them, so recoloring acts on the views the menu shows.
     */
    private var tvMin: TextView? = null
    private var tvHighestRated: TextView? = null
    private var tvBestSelling:TextView? = null
    private var tvDistance: TextView?= null


    /**
     * This block must stay after the field declarations above, because Kotlin runs property
     * initializers and init blocks in source order. Fields declared below it would be reset to
     * null after initEvent filled them.
     */
    init {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val view = inflater.inflate(R.layout.sort_popupwindow, null)

        // 设置View
        contentView = view
        // 设置宽度和高度
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置焦点
        isFocusable = true
        // 点击窗口外部可关闭
        isOutsideTouchable = true
        update()
        // 设置背景
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context,R.color.colorWhite)))
        // 设置动画
        animationStyle = R.style.popupWindowAnim
        // 进行初始化操作
        initEvent(view!!)
    }

    private fun initEvent(view: View) {
        tvSort= view.findViewById(R.id.tv_sort)
        tvMin = view.findViewById(R.id.tv_min)
        tvHighestRated=view.findViewById<TextView>(R.id.tv_highest_rated)
        tvBestSelling = view.findViewById<TextView>(R.id.tv_best_selling)
        tvDistance = view.findViewById(R.id.tv_distance)

        // The highest-rated option is hidden for every type, so its listener cannot fire while the
        // view stays hidden.
        tvHighestRated?.visibility = View.GONE
        // Type 0 shows the best-selling and distance options, and any other value hides them; for
        // example, type 1 leaves only the sort and min options.
        if(type == 0) {
            tvBestSelling?.visibility = View.VISIBLE
            tvDistance?.visibility = View.VISIBLE
        }
        else {
            tvBestSelling?.visibility = View.GONE
            tvDistance?.visibility = View.GONE
        }

        // 设置按钮监听
        tvSort?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Each listener recolors all five views, not just the previous choice, so exactly
                // one option is green whichever one was picked before.
                tvSort?.setTextColor(ContextCompat.getColor(context,R.color.colorGreenBright))
                tvMin?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvHighestRated?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvBestSelling?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvDistance?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                // The index is fixed per option: 0 sort, 1 min, 2 highest rated, 3 best selling, 4
                // distance.
                sortItem.sortItemClick(tvSort?.text.toString(),0)
                dismiss()
            }
        })

        tvMin?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tvSort?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvMin?.setTextColor(ContextCompat.getColor(context,R.color.colorGreenBright))
                tvHighestRated?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvBestSelling?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvDistance?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                sortItem.sortItemClick(tvMin?.text.toString(),1)
                dismiss()
            }
        })

        tvHighestRated?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tvSort?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvMin?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvHighestRated?.setTextColor(ContextCompat.getColor(context,R.color.colorGreenBright))
                tvBestSelling?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvDistance?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                sortItem.sortItemClick(tvHighestRated?.text.toString(),2)
                dismiss()
            }
        })

        tvBestSelling?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                tvSort?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvBestSelling?.setTextColor(ContextCompat.getColor(context,R.color.colorGreenBright))
                tvMin?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvHighestRated?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvDistance?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                sortItem.sortItemClick(tvBestSelling?.text.toString(),3)
                dismiss()
            }
        })

        tvDistance?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tvSort?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvMin?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvHighestRated?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                tvDistance?.setTextColor(ContextCompat.getColor(context,R.color.colorGreenBright))
                tvBestSelling?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                sortItem.sortItemClick(tvDistance?.text.toString(),4)
                dismiss()
            }
        })



    }

    //  如果界面弹出，则消失，如果消失，则弹出popuwindow
    fun showPopupWindow(view: View)
    {
        // Anchors directly under view with zero offsets; a call while the window is shown closes
        // it instead of reopening it.
        if (isShowing) {
            dismiss()
        } else {
            showAsDropDown(view,0 ,0 )
        }
    }

    /**
     * Sets every option to black, so none looks selected until the next click; the window's
     * visibility is left as it is.
     */
    fun setTextViewColor()
    {
        tvSort?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
        tvMin?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
        tvHighestRated?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
        tvBestSelling?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
        tvDistance?.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
    }
}
