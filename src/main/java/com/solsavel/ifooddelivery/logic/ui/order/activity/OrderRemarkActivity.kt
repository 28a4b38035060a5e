/*
 * Lets the user enter an order remark of at most 50 characters and hands it back to the calling
 * screen as an activity result. Any existing remark arrives in the "order_remark" extra and is
 * prefilled. The edited remark goes back under that same key. A text watcher keeps a
 * remaining-characters counter live, and the commit button checks the trimmed text before setting
 * RESULT_OK and finishing.
 */
package com.solsavel.ifooddelivery.logic.ui.order.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.BaseActivity
import com.solsavel.ifooddelivery.application.ui.view.CustomToast

import kotlinx.android.synthetic.main.activity_order_remark.*
import kotlinx.android.synthetic.main.me_title_bar.*

class OrderRemarkActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_remark)
        bindData()
        initListener()
        // Runs after initListener, so prefilling the text fires the watcher and the counter
        // matches the loaded remark.
        initViews()
    }


    private fun bindData() {
        tv_title.text = getString(R.string.order_remark_title)
        tv_text_count.text = "0/50"
    }

    private fun initListener() {

        ll_btn_back.setOnClickListener {
            finish()
        }

        et_order_remark.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val count = s?.length ?:0
                // Shows characters left rather than used: 12 characters gives "38/50", and 53
                // gives "-3/50" in orange.
                tv_text_count.text = "${50 - count}/50"
                if (count > 50){         //字数过长
                    tv_text_count.setTextColor(ContextCompat.getColor(this@OrderRemarkActivity, R.color.colorOrange))

                }else{
                    tv_text_count.setTextColor(ContextCompat.getColor(this@OrderRemarkActivity, R.color.colorTextGray))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        btn_commit.setOnClickListener {
            // The length check runs on trimmed text while the counter counts raw text, so 52
            // characters with 3 trailing spaces shows "-2/50" yet commits as 49.
            val comment = et_order_remark.text.trim().toString()
            if (comment.isNullOrEmpty()) {
                CustomToast.makeToast(this@OrderRemarkActivity, R.string.order_remark_empty, R.drawable.ic_fork).show()
            } else if (comment.length > 50){
                CustomToast.makeToast(this@OrderRemarkActivity, R.string.order_remark_too_long, R.drawable.ic_fork).show()
            }else{
                val data = Intent().apply {
                    putExtra("order_remark",comment)
                }
                setResult(Activity.RESULT_OK,data)
                finish()
            }

        }
    }

    private fun initViews() {
        val remark = intent?.getStringExtra("order_remark")
        if (!remark.isNullOrEmpty()) {
            et_order_remark.setText(remark)
            // Puts the cursor after the prefilled text.
            et_order_remark.setSelection(remark.length)
        }
    }
}
