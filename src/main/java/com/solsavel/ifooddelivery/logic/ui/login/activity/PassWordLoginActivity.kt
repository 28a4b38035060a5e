/*
 * The login tap passes the trimmed username and the untrimmed password to the presenter, and the
 * agreement checkbox is readable through isUserAgreementChecked. loginSuccess runs the reply
 * through saveSession. Only when a token was stored does it post the entity on EventBus and return
 * RESULT_OK, which closes GetCodeActivity as well. The forgot-password link uses a plain
 * startActivity, so nothing comes back from it and this screen stays open underneath.
 */
package com.solsavel.ifooddelivery.logic.ui.login.activity

import android.content.Intent
import android.support.v7.app.AlertDialog
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.logic.biz.login.presenter.PassWordLoginPresenter
import com.solsavel.ifooddelivery.logic.data.me.AgreementEntity
import com.solsavel.ifooddelivery.logic.data.me.PassWordEntity
import com.solsavel.ifooddelivery.logic.ui.login.contract.PassWordLoginContract
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import kotlinx.android.synthetic.main.activity_password_login.*
import kotlinx.android.synthetic.main.me_title_bar.*
import org.greenrobot.eventbus.EventBus

/**
 * Password sign-in; on success it saves the session, posts the PassWordEntity and returns RESULT_OK.
 */
class PassWordLoginActivity : MyMVPBaseActivity<PassWordLoginContract.PassWordLoginView, PassWordLoginPresenter>(),
    PassWordLoginContract.PassWordLoginView {

    override fun createPresenter() = PassWordLoginPresenter(this)

    override fun initLayoutId() = R.layout.activity_password_login

    override fun initViews() {
        tv_title.setText(R.string.login_by_password)
    }

    override fun initListener() {
        ll_btn_back.setOnClickListener { finish() }
        tv_agreement.setOnClickListener { presenter?.agreement(UserSession.getLanguageId()) }
        tv_forget_password.setOnClickListener { startActivity(Intent(this, FindPassWordActivity::class.java)) }
        btn_login.setOnClickListener {
            // Leading and trailing spaces stay part of the password because it is not trimmed.
            presenter?.loginByPassword(et_username.text.toString().trim(), et_password.text.toString())
        }
    }

    override fun isUserAgreementChecked() = cb_agreement.isChecked

    override fun loginSuccess(passwordEntity: PassWordEntity?) {
        val user = passwordEntity
        // There is no fallback phone here, unlike the SMS sign-in, so a reply without tel passes
        // an empty phone to saveSession.
        if (user == null || !saveSession(user.token, user.cust_id, user.tel, user.cname, user.avatar)) {
            onError(R.string.unknown_error)
            return
        }
        EventBus.getDefault().post(user)
        setResult(RESULT_OK)
        finish()
    }

    override fun agreement(agreementEntity: AgreementEntity?) {
        AlertDialog.Builder(this)
            .setTitle(agreementEntity?.title)
            .setMessage(agreementEntity?.content)
            .setPositiveButton(R.string.sure, null)
            .show()
    }
}
