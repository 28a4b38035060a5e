/*
 * Serves as a menu page that sends taps to the language, feedback and about screens. Before
 * opening feedback it checks the login state from UserSession.Language2. Logged-in users get
 * OpinionActivity, while others are sent to GetCodeActivity and this screen closes. The layout is
 * set before initView and initEvent look up their views.
 */
package com.solsavel.ifooddelivery.logic.ui.setting

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.BaseActivity
import com.solsavel.ifooddelivery.logic.ui.login.activity.GetCodeActivity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.setting.opinion.OpinionActivity

class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_layout)
        initView()
        initEvent()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title_back).text = resources.getString(R.string.title_me_fragment)
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.my_about)
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.ll_btn_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_language).setOnClickListener{
            this.startActivity(Intent(this, LanguageSettingActivity::class.java))
        }
        //意见反馈
        findViewById<TextView>(R.id.tv_opinion).setOnClickListener {
            //判断是否登录
            if (UserSession.Language2.isLoggedIn()) {//登录
                startActivity(Intent(this, OpinionActivity::class.java))
            } else {//未登录
                startActivity(Intent(this, GetCodeActivity::class.java))
                // Finishing removes this settings page from the back stack, so leaving the code
                // screen does not come back here.
                finish()
            }
        }
        findViewById<TextView>(R.id.tv_about).setOnClickListener {
            this.startActivity(Intent(this, AboutActivity::class.java))
        }
    }
}
