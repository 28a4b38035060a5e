/*
 * Checks the settings screens under Robolectric: the about page's version, the language choice and
 * what it changes across the app, and the feedback form's sign-in gate and validation.
 * chooseLanguage drives the language screen from a fresh settings activity and returns the intent
 * that restarts the app. agreementTitle opens the user agreement dialog from the code screen, so a
 * test can see which language the server answered in. The language test relies on UserSession and
 * shared preferences carrying the choice from one freshly built activity to the next.
 */
package com.solsavel.ifooddelivery.logic.ui.setting

import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.Language
import com.solsavel.ifooddelivery.logic.ui.home.activity.MainActivity
import com.solsavel.ifooddelivery.logic.ui.login.activity.GetCodeActivity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.me.click
import com.solsavel.ifooddelivery.logic.ui.me.signIn
import com.solsavel.ifooddelivery.logic.ui.me.text
import com.solsavel.ifooddelivery.logic.ui.me.type
import com.solsavel.ifooddelivery.logic.ui.setting.opinion.OpinionActivity
import com.solsavel.ifooddelivery.snpublic.utils.preference.PreferenceKeys
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingActivityTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start, resume and visible, and each call builds a
     * new one.
     */
    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /** Picks the language row on the language screen and saves; answers the intent that restarts the app. */
    private fun chooseLanguage(row: Int): Intent {
        val settings = settings()
        settings.click(R.id.tv_language)
        val screen = started(settings, LanguageSettingActivity::class.java)
        screen.click(row)
        screen.click(R.id.tv_save)
        assertTrue(screen.isFinishing)
        // The language screen must finish after saving; the intent it started is taken off the
        // queue and returned.
        return shadowOf(screen).nextStartedActivity
    }

    /** The title of the user agreement, which the server picks by the lang_id the app sends. */
    private fun agreementTitle(): String {
        val getCode = Robolectric.buildActivity(GetCodeActivity::class.java).setup().get()
        // Clears the dialogs recorded so far, so getLatestDialog can only return the one this
        // click opens.
        ShadowDialog.reset()
        getCode.click(R.id.tv_agreement)
        waitFor { ShadowDialog.getLatestDialog() != null }
        // The title is read through the appcompat alertTitle id because the dialog is a support
        // AlertDialog.
        return (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString()
    }

    @Test
    fun aboutShowsTheVersion() {
        val settings = settings()
        settings.click(R.id.tv_about)
        val about = started(settings, AboutActivity::class.java)
        // The about page shows "v" followed by the installed package's versionName.
        assertEquals("v" + app.packageManager.getPackageInfo(app.packageName, 0).versionName, about.text(R.id.version))
    }

    @Test
    fun theChosenLanguageIsSavedSentAndTheMainScreenRestartsWithoutTheAdvert() {
        val restart = chooseLanguage(R.id.rl_language_zh_rtw)
        assertEquals(Language.ZH_RTW.value, UserSession.language)
        // The stored preference is the locale tag "zh-Hant-TW", not the Language enum value
        // checked above.
        assertEquals("zh-Hant-TW", app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
            .getString(PreferenceKeys.applicationLanguage, null))
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The flags must equal NEW_TASK | CLEAR_TASK exactly, so any other flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
        val main = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        // A MainActivity built from the restart intent keeps the advert container GONE.
        assertEquals(View.GONE, main.advertising_container.visibility)
        // The agreement title comes back in traditional characters for ZH_RTW, and in simplified
        // characters after switching to ZH_RCN below.
        assertEquals("iFood 用戶協議", agreementTitle())

        val settings = settings()
        settings.click(R.id.tv_language)
        // Reopening the language screen shows the saved choice already checked.
        assertTrue(started(settings, LanguageSettingActivity::class.java).findViewById<CheckBox>(R.id.cb_language_rtw).isChecked)
        chooseLanguage(R.id.rl_language_zh_rcn)
        assertEquals(Language.ZH_RCN.value, UserSession.language)
        assertEquals("iFood 用户协议", agreementTitle())
    }

    @Test
    fun feedbackSendsATextAndAnEightOrElevenDigitPhone() {
        val signedOut = settings()
        signedOut.click(R.id.tv_opinion)
        // A signed-out user is sent to GetCodeActivity, and the settings screen finishes.
        assertEquals(GetCodeActivity::class.java.name, shadowOf(signedOut).nextStartedActivity.component!!.className)
        assertTrue(signedOut.isFinishing)

        signIn("61000010")
        val settings = settings()
        settings.click(R.id.tv_opinion)
        val opinion = started(settings, OpinionActivity::class.java)
        // After signIn, the phone field is filled in with the signed-in number.
        assertEquals("61000010", opinion.text(R.id.et_phone))
        opinion.click(R.id.btn_commit)
        // An empty opinion is refused with a toast before the phone is checked.
        assertEquals(app.getString(R.string.option_empty_error), toast())
        opinion.type(R.id.et_opinion, "More vegetarian dishes please")
        opinion.type(R.id.et_phone, "6100001")
        opinion.click(R.id.btn_commit)
        // A 7-digit phone is refused, and nothing reaches the server's feedback list.
        assertEquals(app.getString(R.string.mobile_num_true), toast())
        assertTrue(server.state().feedback.none { it.get("content").asString == "More vegetarian dishes please" })

        // An 11-digit phone is accepted; the screen finishes once the send completes.
        opinion.type(R.id.et_phone, "13800138000")
        opinion.click(R.id.btn_commit)
        waitFor { opinion.isFinishing }
        val sent = server.state().feedback.single { it.get("content").asString == "More vegetarian dishes please" }
        assertEquals("13800138000", sent.get("tel").asString)
        // The sent feedback carries the signed-in user's cust_id and the typed tel.
        assertEquals(user("61000010").get("cust_id"), sent.get("cust_id"))
    }
}
