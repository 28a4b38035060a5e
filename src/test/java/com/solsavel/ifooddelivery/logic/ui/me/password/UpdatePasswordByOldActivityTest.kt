/*
 * Exercises UpdatePasswordByOldActivity: a signed-in user changes the password on the server by
 * giving the old one, a wrong old one is cleared and shaken and leaves the stored hash alone, and
 * length, match and sameness checks stop bad input on the device. The server keeps MD5 hashes, so
 * expected values are hashed with MD5Utils.
 */
package com.solsavel.ifooddelivery.logic.ui.me.password

import android.app.Activity
import android.os.Looper
import com.selbelix.taifung.util.encrypt.MD5Utils
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.me.click
import com.solsavel.ifooddelivery.logic.ui.me.signIn
import com.solsavel.ifooddelivery.logic.ui.me.text
import com.solsavel.ifooddelivery.logic.ui.me.type
import com.solsavel.ifooddelivery.logic.ui.me.userinfo.UserInfoActivity
import kotlinx.android.synthetic.main.activity_update_password_by_old.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

class UpdatePasswordByOldActivityTest : AppTest() {

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun fill(screen: Activity, old: String, new: String, again: String) {
        screen.type(R.id.cet_login_password, old)
        screen.type(R.id.cet_new_password, new)
        screen.type(R.id.cet_new_password_again, again)
    }

    @Test
    fun theOldPasswordChangesItAndAWrongOneIsClearedAndShaken() {
        signIn("61000004")
        val user = user("61000004")
        // Overwrites the stored hash so the old password is known to the test.
        user.addProperty("password", MD5Utils.md5Encode("old123"))
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        info.click(R.id.tv_update_password)
        val screen = started(info, UpdatePasswordByOldActivity::class.java)

        fill(screen, "wrong1", "new123", "new123")
        // frames then run only as the clock moves, so the shake can be watched
        ShadowChoreographer.setPaused(true)
        try {
            screen.btn_confirm.performClick()
            // Each pass moves the paused clock one 16 ms frame and checks the field; a non-zero
            // translationX means the shake is running.
            waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
                screen.cet_login_password.translationX != 0f
            }
        } finally {
            // Unpaused in finally so later code and tests get frames again even if the wait fails.
            ShadowChoreographer.setPaused(false)
        }
        // Lets the rest of the shake and the toast play out before asserting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(string(R.string.response_old_password_error), toast())
        assertEquals("", screen.text(R.id.cet_login_password))
        assertEquals(MD5Utils.md5Encode("old123"), user.get("password").asString)

        fill(screen, "old123", "new123", "new123")
        screen.btn_confirm.performClick()
        waitFor { toast() == string(R.string.toast_password_update_success) }
        assertEquals(MD5Utils.md5Encode("new123"), user.get("password").asString)
    }

    @Test
    fun theScreenChecksLengthMatchAndChangeBeforeSending() {
        val screen = Robolectric.buildActivity(UpdatePasswordByOldActivity::class.java).setup().get()
        fill(screen, "old123", "new12", "new123")
        // A five-character new password keeps the confirm button unclickable.
        assertFalse(screen.btn_confirm.isClickable)
        fill(screen, "old123", "new123", "new124")
        assertTrue(screen.btn_confirm.isClickable)
        screen.btn_confirm.performClick()
        // A mismatch is reported on the device and clears only the repeat field.
        assertEquals(string(R.string.toast_new_password_difference), toast())
        assertEquals("", screen.text(R.id.cet_new_password_again))

        fill(screen, "old12", "new123", "new123")
        screen.btn_confirm.performClick()
        // The old field is held to the same length rule, and the toast is read at once.
        assertEquals(string(R.string.toast_password_length), toast())

        fill(screen, "old123", "old123", "old123")
        screen.btn_confirm.performClick()
        // A new password equal to the old one clears both new fields.
        assertEquals(string(R.string.toast_new_password_is_the_same), toast())
        assertEquals("", screen.text(R.id.cet_new_password))
        assertEquals("", screen.text(R.id.cet_new_password_again))
    }
}
