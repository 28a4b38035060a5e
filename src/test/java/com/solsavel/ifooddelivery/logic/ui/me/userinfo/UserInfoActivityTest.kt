/*
 * Follows a signed-in user through UserInfoActivity: renaming through a dialog, picking an avatar
 * with the image picker and signing out, with the Me tab checked after each step. The avatar image
 * is put into MediaStore first so the picker has something to show, and the uploaded bytes are
 * compared with it on the server.
 */
package com.solsavel.ifooddelivery.logic.ui.me.userinfo

import android.content.ContentValues
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.me.click
import com.solsavel.ifooddelivery.logic.ui.me.openMeTab
import com.solsavel.ifooddelivery.logic.ui.me.signIn
import kotlinx.android.synthetic.main.fragment_me.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class UserInfoActivityTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Opens the nickname dialog, types into the EditText held in its custom view slot and
     * confirms.
     */
    private fun rename(info: UserInfoActivity, name: String) {
        info.click(R.id.rl_nickname)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<ViewGroup>(android.support.v7.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun theNicknameAndAPickedAvatarShowOnTheMeTabAndSignOutResetsIt() {
        val me = openMeTab()
        signIn("61000005")
        waitFor { me.tv_user_name.text.toString() == "61000005" }
        me.rl_me_login_or_register.performClick()
        val info = started(me.activity!!, UserInfoActivity::class.java)
        val user = user("61000005")

        // The first name is already another stub user's, as SignInTest shows, so the server
        // refuses it.
        rename(info, "Chan Tai Man")
        waitFor { toast() == app.getString(R.string.response_nickname_has_been_used) }
        rename(info, "Ah Fai")
        waitFor { me.tv_user_name.text.toString() == "Ah Fai" }
        assertEquals("Ah Fai", user.get("cname").asString)

        val png = javaClass.classLoader!!.getResourceAsStream("stubserver/images/food_tart.png")!!.readBytes()
        // Adds an image row to MediaStore, then writes the PNG to the file path it reports in
        // DATA, since the row alone holds no bytes.
        val media = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "face.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        })!!
        app.contentResolver.query(media, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use {
            it.moveToFirst()
            File(it.getString(0)).apply { parentFile!!.mkdirs() }.writeBytes(png)
        }
        info.click(R.id.rl_avatar)
        val picker = started(info, BoxingActivity::class.java)
        // The picker's layout is read by position: child 0 is the grid of images, child 1 the
        // button that confirms the choice.
        val root = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (root.getChildAt(0) as GridView).performItemClick(null, 0, 0)
        root.getChildAt(1).performClick()
        // Passes the picker's result back to UserInfoActivity by hand.
        shadowOf(info).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor { user.get("avatar").asString.isNotEmpty() }
        // The uploads key is the avatar value after its closing brace, with a leading slash.
        assertArrayEquals(png, server.state().uploads["/" + user.get("avatar").asString.substringAfter("}")])
        waitFor { (me.iv_me_user_photo.drawable as? BitmapDrawable)?.bitmap?.width == 64 }

        // Sign-out must drop the token on the server, clear the session and reset the Me tab.
        info.click(R.id.btn_logout)
        waitFor { info.isFinishing }
        assertFalse(user.has("token"))
        assertFalse(UserSession.isLogin())
        assertEquals(app.getString(R.string.login_or_register), me.tv_user_name.text.toString())
        assertEquals(View.INVISIBLE, me.discount_tip.visibility)
    }
}
