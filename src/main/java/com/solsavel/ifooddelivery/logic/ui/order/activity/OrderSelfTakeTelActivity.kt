/*
 * Collects a self-pickup phone number and returns it as an activity result under
 * "order_self_take_tel", the same extra used to prefill it. The commit button is enabled and
 * turned green only while the field holds at least 8 characters; otherwise it is disabled and
 * gray.
 */
package com.solsavel.ifooddelivery.logic.ui.order.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.BaseActivity

import kotlinx.android.synthetic.main.activity_self_take_tel.*
import kotlinx.android.synthetic.main.me_title_bar.*

class OrderSelfTakeTelActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_take_tel)
        bindData()
        initListener()
        // Prefilling after the watcher is attached makes a loaded number of 8 or more characters
        // enable the button straight away.
        initViews()
    }


    private fun bindData() {
        tv_title.text = getString(R.string.self_take_tel_title)
    }

    private fun initListener() {

        ll_btn_back.setOnClickListener {
            finish()
        }

        cet_tel.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For example, 7 characters leaves the button disabled and 8 enables it; the count
                // is on untrimmed text.
                if ((s?.length ?: 0) >= 8) {
                    btn_commit.isEnabled = true
                    btn_commit.setBackgroundResource(R.drawable.button_bg_green)
                } else {
                    btn_commit.isEnabled = false
                    btn_commit.setBackgroundResource(R.drawable.button_bg_gray)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        btn_commit.setOnClickListener {
            // No further validation happens here, so " 1234567" enables the button but returns
            // only 7 characters after trimming.
            val tel = cet_tel.text.trim().toString()
            val data = Intent().apply {
                putExtra("order_self_take_tel",tel)
            }
            setResult(Activity.RESULT_OK,data)
            finish()
        }

    }

    private fun initViews() {
        val remark = intent?.getStringExtra("order_self_take_tel")
        if (!remark.isNullOrEmpty()) {
            cet_tel.setText(remark)
            cet_tel.setSelection(remark.length)
        }
    }
}
