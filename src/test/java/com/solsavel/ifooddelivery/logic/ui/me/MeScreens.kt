package com.solsavel.ifooddelivery.logic.ui.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.home.activity.MainActivity
import com.solsavel.ifooddelivery.logic.ui.login.activity.GetCodeActivity
import kotlinx.android.synthetic.main.activity_advertising_layout.*
import kotlinx.android.synthetic.main.main_fragment.*
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Users

/**
 * Test helpers for the Me area: the main screen on its Me tab, sign-in through the app's SMS screens,
 * and reading what a screen shows.
 */
fun AppTest.openMeTab(): MeFragment {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor { main.findViewById<View>(R.id.advertising_layout)?.isShown == true }
    main.tv_count_down_time.performClick()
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
    val login = startedFrom(getCode)
    login.type(R.id.et_code, Users.smsCode(AppTest.server.state(), phone))
    login.click(R.id.btn_login)
    waitFor { login.isFinishing }
}

/** The activity that `from` started last, built and shown with the intent it was given. */
fun AppTest.startedFrom(from: Activity): Activity {
    waitFor { shadowOf(from).peekNextStartedActivity() != null }
    val intent: Intent = shadowOf(from).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
}

fun Activity.type(id: Int, text: String?) = findViewById<TextView>(id).setText(text)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The text of the last toast shown (CustomToast's layout), or null. */
fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_content)?.text?.toString()
