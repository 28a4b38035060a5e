/*
 * Backs the user-info screen. Each update sends its change through IUserModel via
 * BasePresenter.request, and only in the callback handed to request does it store the new value
 * locally and tell the view. As a result a rejected request leaves the saved profile as it was.
 * logout subscribes directly instead of using request, so both its success and error paths can end
 * in loggedOut. The view is reached through the weak viewReference: if the screen is gone, the
 * view calls are skipped but local data is still updated.
 */
package com.solsavel.ifooddelivery.logic.biz.me.presenter

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.me.model.IUserModel
import com.solsavel.ifooddelivery.logic.biz.me.model.UserModelImpl
import com.solsavel.ifooddelivery.logic.ui.me.contract.UserContract
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Nickname and avatar changes, saved locally once the server accepts them, and sign-out.
 */
class UserInfoPresenter(view: UserContract.UserInfoView) : BasePresenter<UserContract.UserInfoView>(view),
    UserContract.UserInfoPresenter {

    private val model: IUserModel = UserModelImpl()

    override fun updateUserName(userName: String) {
        request(model.updateUserName(userName)) {
            model.saveUserName(userName)
            viewReference?.get()?.onUserNameUpdated(userName)
        }
    }

    override fun updateUserAvatar(avatar: File) {
        val part = MultipartBody.Part.createFormData("avatar", avatar.name,
            RequestBody.create(MediaType.parse("image/*"), avatar))
        request(model.updateUserAvatar(CommonParamsUtils.getCommonBodyParams(), part)) {
            // The file is saved locally only after the server accepted it.
            model.saveUserAvatarFile(avatar)
            viewReference?.get()?.onUserAvatarUpdated(avatar)
        }
    }

    /**
     * The local session is cleared even when the server cannot be reached, so signing out always works.
     */
    override fun logout() {
        viewReference?.get()?.showLoadingProgress()
        compositeDisposable?.add(model.logout().subscribeWith(object : RxSubUtils<BaseEntity<Any>>(compositeDisposable) {
            override fun doOnNext(t: BaseEntity<Any>) = loggedOut()

            override fun doOnError(e: ExceptionHandle.ResponseThrowable) = loggedOut()
        }))
    }

    private fun loggedOut() {
        // Local user info is cleared before any view call, so the session ends even when the view
        // has already been released.
        model.clearUserInfo()
        viewReference?.get()?.dismissLoadingProgress()
        viewReference?.get()?.onLogout()
    }
}
