/*
 * Signs in with an SMS code. The phone arrives once through the intent, and both the resend tap
 * and the sign-in tap pass it, with the typed code, to the presenter. A successful reply goes
 * through saveSession. Only when that stores a token does the activity post the UserEntity on
 * EventBus and finish with RESULT_OK, which lets GetCodeActivity close as well.
 */
package com.solsavel.ifooddelivery.logic.ui.login.activity

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.application.core.constant.IntentConst
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.logic.biz.login.presenter.MobileLoginPresenter
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.ui.me.contract.UserContract
import kotlinx.android.synthetic.main.activity_mobile_login.*
import kotlinx.android.synthetic.main.me_title_bar.*
import org.greenrobot.eventbus.EventBus

/**
 * SMS-code sign-in for the phone number GetCodeActivity passes; on success it saves the session, posts the
 * UserEntity and returns RESULT_OK.
 */
class MobileLoginActivity : MyMVPBaseActivity<UserContract.LoginView, UserContract.LoginPresenter>(),
    UserContract.LoginView {

    /**
     * Lazy, so the intent is read on first use in initViews. A missing extra gives an empty string
     * rather than null.
     */
    private val phone by lazy { intent.getStringExtra(IntentConst.PHONE_NUMBER) ?: "" }

    override fun createPresenter(): UserContract.LoginPresenter = MobileLoginPresenter(this)

    override fun initLayoutId() = R.layout.activity_mobile_login

    override fun initViews() {
        tv_title.setText(R.string.login_by_code)
        tv_phone.text = phone
    }

    override fun initListener() {
        ll_btn_back.setOnClickListener { finish() }
        tv_send_code.setOnClickListener { presenter?.getCode(phone) }
        btn_login.setOnClickListener { presenter?.mobileLogin(et_code.text.toString().trim(), phone) }
    }

    override fun onMobileLoginSuccess(user: UserEntity?) {
        // A null reply, or one without a token, reports an unknown error and keeps the screen
        // open. The reply's tel is preferred, and the number this screen was started with is the
        // fallback.
        if (user == null || !saveSession(user.token, user.cust_id, user.tel ?: phone, user.cname, user.avatar)) {
            onError(R.string.unknown_error)
            return
        }
        EventBus.getDefault().post(user)
        setResult(RESULT_OK)
        finish()
    }

    override fun onGetCodeSuccess(user: UserEntity?) {
        CustomToast.showCenter(this, R.string.response_number_send_code, R.drawable.ic_commit)
    }
}
