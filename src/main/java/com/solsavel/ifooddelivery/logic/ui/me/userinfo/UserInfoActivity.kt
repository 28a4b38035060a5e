/*
 * Shows the stored account from UserSession when the screen opens and hands edits to the
 * presenter. The avatar comes from a one-image Boxing picker, the nickname from a dialog with an
 * EditText, and sign-out from a button. Results return through the UserInfoView callbacks, which
 * update this screen and post UpdateUserInfoEvent or LogoutEvent on EventBus for subscribers
 * elsewhere. The two password links only open their screens.
 */
package com.solsavel.ifooddelivery.logic.ui.me.userinfo

import android.content.Intent
import android.support.v7.app.AlertDialog
import android.widget.EditText
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.application.core.constant.RequestCodeConst
import com.solsavel.ifooddelivery.logic.biz.me.presenter.UserInfoPresenter
import com.solsavel.ifooddelivery.logic.data.base.eventbus.EventType
import com.solsavel.ifooddelivery.logic.data.base.eventbus.LogoutEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.UpdateUserInfoEvent
import com.solsavel.ifooddelivery.logic.ui.login.activity.ModifiedPassWordActivity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.me.contract.UserContract
import com.solsavel.ifooddelivery.logic.ui.me.password.UpdatePasswordByOldActivity
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import kotlinx.android.synthetic.main.activity_user_info.*
import kotlinx.android.synthetic.main.me_title_bar.*
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * The signed-in account: avatar and nickname (editable), phone, both password changes and sign-out.
 */
class UserInfoActivity : MyMVPBaseActivity<UserContract.UserInfoView, UserContract.UserInfoPresenter>(),
    UserContract.UserInfoView {

    override fun createPresenter(): UserContract.UserInfoPresenter = UserInfoPresenter(this)

    override fun initLayoutId() = R.layout.activity_user_info

    override fun initViews() {
        tv_title.setText(R.string.user_info)
        // getDisplayName falls back to the stored phone, so the nickname row shows the phone when
        // no name is stored.
        tv_nickname.text = UserSession.getDisplayName()
        tv_phone.text = UserSession.Language2.getUserAccount()
        // The avatar path can be an empty string. The error image then shows the default head,
        // just as it does for any path that fails to load.
        loadAvatar(UserSession.getAvatarPath())
    }

    override fun initListener() {
        ll_btn_back.setOnClickListener { finish() }
        rl_avatar.setOnClickListener {
            // MULTI_IMG mode is capped at one image. The pick comes back in onActivityResult under
            // BOXING_REQUEST_CODE.
            Boxing.of(BoxingConfig(BoxingConfig.Mode.MULTI_IMG).withMaxCount(1))
                .withIntent(this, BoxingActivity::class.java)
                .start(this, RequestCodeConst.BOXING_REQUEST_CODE)
        }
        rl_nickname.setOnClickListener { editNickname() }
        tv_update_password.setOnClickListener { startActivity(Intent(this, UpdatePasswordByOldActivity::class.java)) }
        tv_update_password_by_code.setOnClickListener { startActivity(Intent(this, ModifiedPassWordActivity::class.java)) }
        btn_logout.setOnClickListener { presenter?.logout() }
    }

    private fun editNickname() {
        val input = EditText(this)
        // The dialog starts from the name currently shown, which may be the phone fallback.
        input.setText(tv_nickname.text)
        AlertDialog.Builder(this)
            .setTitle(R.string.nickname)
            .setView(input)
            .setPositiveButton(R.string.sure) { _, _ ->
                val name = input.text.toString().trim()
                // An empty or whitespace-only name is dropped without a message, and the dialog
                // still closes.
                if (name.isNotEmpty()) presenter?.updateUserName(name)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Boxing result is read before the request code is checked. firstOrNull covers an
        // empty selection, so a null or empty result leaves media null and nothing is uploaded.
        val media = Boxing.getResult(data)?.firstOrNull()
        if (requestCode == RequestCodeConst.BOXING_REQUEST_CODE && resultCode == RESULT_OK && media != null) {
            // The local file is handed over, and onUserAvatarUpdated later shows the same file
            // from its absolute path.
            presenter?.updateUserAvatar(File(media.path))
        }
    }

    private fun loadAvatar(avatar: String) {
        ImageLoader.with(this)
            .load(avatar)
            .placeholder(R.mipmap.icon_head_default)
            .error(R.mipmap.icon_head_default)
            .into(iv_avatar)
    }

    override fun onUserNameUpdated(userName: String) {
        tv_nickname.text = userName
        // The named arguments fill only the field that matches the EventType.
        EventBus.getDefault().post(UpdateUserInfoEvent(EventType.USER_NAME, userName = userName))
    }

    override fun onUserAvatarUpdated(avatar: File) {
        loadAvatar(avatar.absolutePath)
        // The event carries the File itself, while this screen reloads the avatar from the file's
        // absolute path.
        EventBus.getDefault().post(UpdateUserInfoEvent(EventType.USER_AVATAR, userAvatar = avatar))
    }

    override fun onLogout() {
        // The screen closes right after posting the event.
        EventBus.getDefault().post(LogoutEvent())
        finish()
    }
}
