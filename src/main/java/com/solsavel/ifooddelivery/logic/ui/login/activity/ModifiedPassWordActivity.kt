/*
 * Changes the password by SMS code, with the presenter pulling the inputs. sendVerificationCode
 * and modifiedPassword take no arguments, so the presenter reads the values through
 * getInputPassword and getVerificationCode. The phone shown is the account phone stored in
 * UserSession, and the user never types it on this screen.
 */
package com.solsavel.ifooddelivery.logic.ui.login.activity

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.logic.biz.login.presenter.ModifiedPassWordPresenter
import com.solsavel.ifooddelivery.logic.ui.login.contract.ModifiedPasswordContact
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import kotlinx.android.synthetic.main.activity_modified_password.*
import kotlinx.android.synthetic.main.me_title_bar.*

/**
 * Password change by SMS code sent to the signed-in account's phone.
 */
class ModifiedPassWordActivity : MyMVPBaseActivity<ModifiedPasswordContact.View, ModifiedPasswordContact.Presenter>(),
    ModifiedPasswordContact.View {

    override fun createPresenter(): ModifiedPasswordContact.Presenter = ModifiedPassWordPresenter(this)

    override fun initLayoutId() = R.layout.activity_modified_password

    override fun initViews() {
        tv_title.setText(R.string.update_password_by_code)
        tv_phone.text = UserSession.Language2.getUserAccount()
    }

    override fun initListener() {
        ll_btn_back.setOnClickListener { finish() }
        tv_send_code.setOnClickListener { presenter?.sendVerificationCode() }
        btn_confirm.setOnClickListener {
            // Passwords under 6 characters never reach the presenter. The count is taken on
            // untrimmed text, because getInputPassword does not trim while getVerificationCode
            // does.
            if (getInputPassword().length < 6) {
                CustomToast.showCenter(this, R.string.toast_password_length, R.drawable.ic_attention)
            } else {
                presenter?.modifiedPassword()
            }
        }
    }

    // The value is returned untrimmed, so spaces the user types are part of the new password.
    override fun getInputPassword() = et_new_password.text.toString()

    override fun getVerificationCode() = et_code.text.toString().trim()

    override fun sendVerificationCodeSuccess() {
        CustomToast.showCenter(this, R.string.response_number_send_code, R.drawable.ic_commit)
    }

    override fun modifiedPasswordSuccess() {
        CustomToast.showCenter(this, R.string.toast_password_update_success, R.drawable.ic_commit)
        finish()
    }
}
