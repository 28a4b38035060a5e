/*
 * Language settings screen: once the layout is set, it passes the activity to initToolBar and then
 * to initViews.
 */
package com.solsavel.ifooddelivery.logic.ui.setting

import android.os.Bundle
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.BaseActivity

/**
 * 语言设置: every behaviour is in LanguageSettingKt.
 */
class LanguageSettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_setting)
        initToolBar(this)
        initViews(this)
    }
}
