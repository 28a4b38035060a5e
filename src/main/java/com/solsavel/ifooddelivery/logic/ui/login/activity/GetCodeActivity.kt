/*
 * The get-code tap hands the trimmed phone to the presenter, and the checkbox state is exposed to
 * it through isUserAgreementChecked. onGetCodeSuccess then opens MobileLoginActivity with the
 * phone under IntentConst.PHONE_NUMBER. That screen and the password screen are both started for
 * result under the one request code LOGIN, so onActivityResult closes this screen on RESULT_OK
 * from either. The agreement link asks the presenter for the text in the stored language and shows
 * the reply in a plain dialog whose only button dismisses it.
 */
package com.solsavel.ifooddelivery.logic.ui.login.activity

import android.content.Intent
import android.support.v7.app.AlertDialog
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.application.core.constant.IntentConst
import com.solsavel.ifooddelivery.logic.biz.login.presenter.GetCodePresenter
import com.solsavel.ifooddelivery.logic.data.me.AgreementEntity
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.me.contract.UserContract
import kotlinx.android.synthetic.main.activity_get_code.*
import kotlinx.android.synthetic.main.me_title_bar.*

/**
 * Sign-in entry: the phone number gets an SMS code, then MobileLoginActivity signs in with it; the password
 * sign-in is one tap away. Closes once either sign-in succeeds.
 */
class GetCodeActivity : MyMVPBaseActivity<UserContract.GetCodeView, UserContract.GetCodePresenter>(),
    UserContract.GetCodeView {

    override fun createPresenter(): UserContract.GetCodePresenter = GetCodePresenter(this)

    override fun initLayoutId() = R.layout.activity_get_code

    override fun initViews() {
        tv_title.setText(R.string.login_title)
    }

    override fun initListener() {
        ll_btn_back.setOnClickListener { finish() }
        btn_get_code.setOnClickListener { presenter?.getCode(et_phone.text.toString().trim()) }
        tv_agreement.setOnClickListener { presenter?.agreement(UserSession.getLanguageId()) }
        tv_password_login.setOnClickListener {
            startActivityForResult(Intent(this, PassWordLoginActivity::class.java), LOGIN)
        }
    }

    // The checkbox is read on every access, so the value reflects the box at the moment the
    // presenter asks.
    override val isUserAgreementChecked: Boolean
        get() = cb_agreement.isChecked

    override fun onGetCodeSuccess(user: UserEntity?) {
        val intent = Intent(this, MobileLoginActivity::class.java)
        // The phone is read again from the field when the reply arrives, so an edit made while the
        // request was pending changes the number passed on.
        startActivityForResult(intent.putExtra(IntentConst.PHONE_NUMBER, et_phone.text.toString().trim()), LOGIN)
    }

    override fun agreement(agreementEntity: AgreementEntity?) {
        AlertDialog.Builder(this)
            .setTitle(agreementEntity?.title)
            .setMessage(agreementEntity?.content)
            .setPositiveButton(R.string.sure, null)
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as backing out of the sign-in screen, leaves this screen open so
        // the user can try another number.
        if (requestCode == LOGIN && resultCode == RESULT_OK) finish()
    }

    companion object {
        /**
         * This single request code is shared by the SMS sign-in and the password sign-in.
         */
        private const val LOGIN = 1
    }
}
