/*
 * Pairs each view interface with a presenter typed by IBasePresenter over that view. MeView lets
 * its presenter open screens by class and fill in the avatar and name. GetCodeView and LoginView
 * both receive onGetCodeSuccess, so a code can be requested from the entry screen and again from
 * the sign-in screen. UserInfoPresenter reports back through onUserNameUpdated,
 * onUserAvatarUpdated and onLogout.
 */
package com.solsavel.ifooddelivery.logic.ui.me.contract

import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import com.solsavel.ifooddelivery.logic.data.me.AgreementEntity
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import java.io.File

/**
 * The Me tab, the SMS-code sign-in, the account screen and the password change by old password.
 */
interface UserContract {

    interface MeView : BaseView {
        fun startActivity(clazz: Class<*>)
        fun loadUserAvatar(userAvatar: String)
        fun setUserName(userName: String)
    }

    interface MePresenter : IBasePresenter<MeView> {
        fun userInfo()
        fun onMyDiscountClick()
        fun onMyCommentsClick()
        fun onMyAddressClick()
        fun onMyCollectionClick()
        fun onUserInfoClick()
    }

    interface UpdatePasswordView : BaseView {
        fun onUpdatePasswordSuccess()
        /**
         * The code is nullable, so a failure can arrive without one.
         */
        fun onUpdatePasswordFailed(code: Int?)
    }

    interface UpdatePasswordPresenter : IBasePresenter<UpdatePasswordView> {
        fun updatePasswordByOld(password: String, new_password: String)
    }

    interface GetCodeView : BaseView {
        /**
         * This is declared as a property, so Java implementers and callers see it as
         * isUserAgreementChecked().
         */
        val isUserAgreementChecked: Boolean
        fun onGetCodeSuccess(user: UserEntity?)
        fun agreement(agreementEntity: AgreementEntity?)
    }

    interface GetCodePresenter : IBasePresenter<GetCodeView> {
        fun getCode(mobile_phone_number: String)
        fun agreement(lang_id: String)
    }

    interface LoginView : BaseView {
        fun onMobileLoginSuccess(user: UserEntity?)
        fun onGetCodeSuccess(user: UserEntity?)
    }

    interface LoginPresenter : IBasePresenter<LoginView> {
        fun mobileLogin(sms_code: String, mobile_phone_number: String)
        fun getCode(mobile_phone_number: String)
    }

    interface UserInfoView : BaseView {
        fun onUserNameUpdated(userName: String)
        fun onUserAvatarUpdated(avatar: File)
        fun onLogout()
    }

    interface UserInfoPresenter : IBasePresenter<UserInfoView> {
        fun updateUserName(userName: String)
        fun updateUserAvatar(avatar: File)
        fun logout()
    }
}
