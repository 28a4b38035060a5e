/*
 * Drives the sign-in screens end to end against the stub server: the Me tab opens GetCodeActivity,
 * which asks the server for an SMS code and starts MobileLoginActivity, or switches to
 * PassWordLoginActivity. Codes are read back from the server state through Users.smsCode, so each
 * test types exactly what the server issued. Each test uses its own phone number, because code()
 * and the sms_codes lookup find records by number. Results between screens are handed back by hand
 * with receiveResult, since Robolectric does not deliver them on its own.
 */
package com.solsavel.ifooddelivery.logic.ui.login.activity

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import com.selbelix.taifung.util.encrypt.MD5Utils
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.me.click
import com.solsavel.ifooddelivery.logic.ui.me.openMeTab
import com.solsavel.ifooddelivery.logic.ui.me.signIn
import com.solsavel.ifooddelivery.logic.ui.me.text
import com.solsavel.ifooddelivery.logic.ui.me.type
import com.solsavel.ifooddelivery.logic.ui.me.userinfo.UserInfoActivity
import kotlinx.android.synthetic.main.fragment_me.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Users

class SignInTest : AppTest() {

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * Polls until the server has recorded a code for phone, then reads it again; callers must
     * first have triggered the send, or the wait cannot succeed.
     */
    private fun code(phone: String): String {
        waitFor { Users.smsCode(server.state(), phone) != null }
        return Users.smsCode(server.state(), phone)
    }

    private fun agree(screen: Activity) {
        // Sets the terms box directly instead of clicking it, so the outcome does not depend on
        // its previous state.
        screen.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
    }

    @Test
    fun aNewUserSignsInWithTheSmsCodeAndTheMeTabShowsThem() {
        val me = openMeTab()
        assertEquals(string(R.string.login_or_register), me.tv_user_name.text.toString())
        assertEquals(View.INVISIBLE, me.discount_tip.visibility)
        me.rl_me_login_or_register.performClick()
        val getCode = started(me.activity!!, GetCodeActivity::class.java)
        getCode.type(R.id.et_phone, "61000001")
        agree(getCode)
        getCode.click(R.id.btn_get_code)
        val login = started(getCode, MobileLoginActivity::class.java)
        assertEquals("61000001", login.text(R.id.tv_phone))

        // Types a code that cannot match the real one: if the server sent 000000 it types 111111,
        // otherwise 000000.
        login.type(R.id.et_code, if (code("61000001") == "000000") "111111" else "000000")
        login.click(R.id.btn_login)
        waitFor { toast() == string(R.string.invalid_parameter) }
        assertFalse(UserSession.isLogin())

        login.type(R.id.et_code, code("61000001"))
        login.click(R.id.btn_login)
        waitFor { login.isFinishing }
        assertEquals(user("61000001").get("token").asString, UserSession.token)
        // Hands the login screen's OK result back to GetCodeActivity, which then finishes itself
        // so the Me tab is in front again.
        shadowOf(getCode).receiveResult(login.intent, Activity.RESULT_OK, null)
        assertTrue(getCode.isFinishing)
        waitFor { me.tv_user_name.text.toString() == "61000001" }
        assertEquals(View.VISIBLE, me.discount_tip.visibility)
    }

    @Test
    fun theCodeNeedsTheAgreementAValidNumberAndAFreshCode() {
        val getCode = Robolectric.buildActivity(GetCodeActivity::class.java).setup().get()
        getCode.type(R.id.et_phone, "61000002")
        getCode.click(R.id.btn_get_code)
        // The agreement is checked on the device before any request, so this toast is read at
        // once, while the number format error below comes back from the server and has to be
        // awaited.
        assertEquals(string(R.string.ifood_user_agreement_unchecked), toast())
        agree(getCode)
        // Seven digits instead of eight; no login screen may start for it.
        getCode.type(R.id.et_phone, "6100000")
        getCode.click(R.id.btn_get_code)
        waitFor { toast() == string(R.string.response_mobile_phone_format_error) }
        assertNull(shadowOf(getCode).nextStartedActivity)

        getCode.type(R.id.et_phone, "61000002")
        getCode.click(R.id.btn_get_code)
        val login = started(getCode, MobileLoginActivity::class.java)
        // Sets sent to 0 on the one SMS record for this number so its code reads as stale; single
        // fails the test if the number has no record or more than one.
        server.state().sms_codes.single { it.get("tel").asString == "61000002" }.addProperty("sent", 0)
        login.type(R.id.et_code, code("61000002"))
        login.click(R.id.btn_login)
        waitFor { toast() == string(R.string.response_code_expired) }
        assertFalse(UserSession.isLogin())
    }

    @Test
    fun aUserSignsInWithTheirPasswordAndAWrongOneIsRefused() {
        val me = openMeTab()
        me.rl_me_login_or_register.performClick()
        val getCode = started(me.activity!!, GetCodeActivity::class.java)
        // Switches from the SMS screen to the password screen; the agreement box there belongs to
        // PassWordLoginActivity, so agree is called on that screen.
        getCode.click(R.id.tv_password_login)
        val login = started(getCode, PassWordLoginActivity::class.java)
        login.type(R.id.et_username, "62345678")
        login.type(R.id.et_password, "654321")
        agree(login)
        login.click(R.id.btn_login)
        waitFor { toast() == string(R.string.password_error) }
        assertFalse(UserSession.isLogin())

        login.type(R.id.et_password, "123456")
        login.click(R.id.btn_login)
        waitFor { login.isFinishing }
        assertEquals(user("62345678").get("token").asString, UserSession.token)
        // 62345678 is a user already in the stub data, and the Me tab shows that user's stored
        // name after sign-in.
        waitFor { me.tv_user_name.text.toString() == "Chan Tai Man" }
    }

    @Test
    fun aPasswordSetBySmsThenResetWhenForgottenSignsIn() {
        signIn("61000003")
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        info.click(R.id.tv_update_password_by_code)
        val change = started(info, ModifiedPassWordActivity::class.java)
        assertEquals("61000003", change.text(R.id.tv_phone))
        change.click(R.id.tv_send_code)
        change.type(R.id.et_code, code("61000003"))
        change.type(R.id.et_new_password, "first1")
        change.click(R.id.btn_confirm)
        waitFor { change.isFinishing }
        // The server keeps the MD5 hash of the password, so the new one is compared hashed.
        assertEquals(MD5Utils.md5Encode("first1"), user("61000003").get("password").asString)

        val getCode = Robolectric.buildActivity(GetCodeActivity::class.java).setup().get()
        getCode.click(R.id.tv_password_login)
        val login = started(getCode, PassWordLoginActivity::class.java)
        // The forgotten-password path starts from the password login screen, which stays open
        // under FindPassWordActivity and is reused below.
        login.click(R.id.tv_forget_password)
        val find = started(login, FindPassWordActivity::class.java)
        find.type(R.id.et_phone, "61000003")
        find.click(R.id.tv_send_code)
        find.type(R.id.et_code, code("61000003"))
        find.type(R.id.et_new_password, "12345")
        find.click(R.id.btn_confirm)
        // Five characters are refused at once, without waiting for the server.
        assertEquals(string(R.string.toast_password_length), toast())
        find.type(R.id.et_new_password, "second2")
        find.click(R.id.btn_confirm)
        waitFor { find.isFinishing }

        login.type(R.id.et_username, "61000003")
        login.type(R.id.et_password, "second2")
        agree(login)
        login.click(R.id.btn_login)
        waitFor { login.isFinishing }
        assertEquals(user("61000003").get("token").asString, UserSession.token)
    }
}
