package com.solsavel.ifooddelivery.logic.ui.me

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.login.activity.GetCodeActivity
import com.solsavel.ifooddelivery.logic.ui.login.activity.MobileLoginActivity
import kotlinx.android.synthetic.main.main_fragment.*
import org.robolectric.Robolectric
import stubserver.Users

/**
 * Test helpers for the Me area: the main screen on its Me tab, sign-in through the app's SMS screens,
 * and reading what a screen shows.
 */
fun AppTest.openMeTab(): MeFragment {
    val main = openMain()
    main.view_pager_home.currentItem = 2
    return main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<MeFragment>().single()
}

/** Signs phone in with the code the server sent, through GetCodeActivity and MobileLoginActivity. */
fun AppTest.signIn(phone: String) {
    val getCode = Robolectric.buildActivity(GetCodeActivity::class.java).setup().get()
    getCode.type(R.id.et_phone, phone)
    getCode.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
    getCode.click(R.id.btn_get_code)
    val login = started(getCode, MobileLoginActivity::class.java)
    login.type(R.id.et_code, Users.smsCode(AppTest.server.state(), phone))
    login.click(R.id.btn_login)
    waitFor { login.isFinishing }
}

fun Activity.type(id: Int, text: String?) = findViewById<TextView>(id).setText(text)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
