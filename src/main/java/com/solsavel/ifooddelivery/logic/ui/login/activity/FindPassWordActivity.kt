/*
 * Resets a forgotten password in two presenter calls. The send-code tap passes the trimmed phone
 * to sendVerificationCode. The confirm tap passes the code, the phone and the new password to
 * findPassword. The presenter answers through sendVerificationCodeSuccess and findPasswordSuccess,
 * and only the second one closes the screen.
 */
package com.solsavel.ifooddelivery.logic.ui.login.activity

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.logic.biz.login.presenter.FindPassWordPresenter
import com.solsavel.ifooddelivery.logic.ui.login.contract.FindPassWordContract
import kotlinx.android.synthetic.main.activity_find_password.*
import kotlinx.android.synthetic.main.me_title_bar.*

/**
 * Forgotten password: an SMS code to the phone number, then the code and a new password (6 characters at least).
 */
class FindPassWordActivity : MyMVPBaseActivity<FindPassWordContract.View, FindPassWordPresenter>(),
    FindPassWordContract.View {

    override fun createPresenter() = FindPassWordPresenter(this)

    override fun initLayoutId() = R.layout.activity_find_password

    override fun initViews() {
        tv_title.setText(R.string.find_password)
    }

    override fun initListener() {
        ll_btn_back.setOnClickListener { finish() }
        tv_send_code.setOnClickListener { presenter?.sendVerificationCode(et_phone.text.toString().trim()) }
        btn_confirm.setOnClickListener {
            val password = et_new_password.text.toString()
            // The length check runs on the untrimmed password, so spaces count. For example,
            // "12345" (5 characters) shows the length toast and sends nothing, while "123456" goes
            // through.
            if (password.length < 6) {
                CustomToast.showCenter(this, R.string.toast_password_length, R.drawable.ic_attention)
            } else {
                // The arguments go in the order code, phone, password. The phone is read again at
                // confirm time, so editing it after the code was sent submits the edited number.
                presenter?.findPassword(et_code.text.toString().trim(), et_phone.text.toString().trim(), password)
            }
        }
    }

    override fun sendVerificationCodeSuccess() {
        CustomToast.showCenter(this, R.string.response_number_send_code, R.drawable.ic_commit)
    }

    override fun findPasswordSuccess() {
        CustomToast.showCenter(this, R.string.toast_password_update_success, R.drawable.ic_commit)
        finish()
    }
}
