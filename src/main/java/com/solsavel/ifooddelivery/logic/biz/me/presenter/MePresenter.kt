/*
 * Loads the user's profile through the model, shows the name and avatar on the view, and stores
 * each field back through the model's save methods. The view is reached only through
 * viewReference, so calls on it are skipped once the reference is empty. The request is held in
 * compositeDisposable from the base presenter. The click handlers share one rule: with a logged-in
 * session they open the chosen screen, otherwise they open GetCodeActivity.
 */
package com.solsavel.ifooddelivery.logic.biz.me.presenter

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.me.model.IUserModel
import com.solsavel.ifooddelivery.logic.biz.me.model.UserModelImpl
import com.solsavel.ifooddelivery.logic.data.me.UserInfoEntity
import com.solsavel.ifooddelivery.logic.ui.location.activity.MyAddressActivity
import com.solsavel.ifooddelivery.logic.ui.login.activity.GetCodeActivity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.me.appraise.MyAppriseActivity
import com.solsavel.ifooddelivery.logic.ui.me.collection.CollectionActivity
import com.solsavel.ifooddelivery.logic.ui.me.contract.UserContract
import com.solsavel.ifooddelivery.logic.ui.me.redpacket.activity.RedPacketActivity
import com.solsavel.ifooddelivery.logic.ui.me.userinfo.UserInfoActivity

class MePresenter(view: UserContract.MeView) : BasePresenter<UserContract.MeView>(view), UserContract.MePresenter {

    private val model: IUserModel = UserModelImpl()

    /**
     * The progress shown here is closed on both outcomes: in handleUserInfo on success and in
     * doOnError on failure.
     */
    override fun userInfo() {
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached()) {
            compositeDisposable?.add(
                model.userInfo()
                    .subscribeWith(object : RxSubUtils<BaseEntity<UserInfoEntity>>(compositeDisposable) {

                        override fun doOnNext(baseData: BaseEntity<UserInfoEntity>) {
                            handleUserInfo(baseData)
                        }

                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onError(throwable.msgResId)
                        }
                    })
            )
        }
    }


    /**
     * Progress is dismissed before the null check, so a response without data closes the spinner
     * but leaves the view and the stored values untouched.
     */
    private fun handleUserInfo(baseData: BaseEntity<UserInfoEntity>) {
        viewReference?.get()?.dismissLoadingProgress()
        val actualData = baseData.data
        if (actualData != null) {
            // 1.显示用户名称
            var cname = actualData.cname
            var tel = actualData.tel
            // A null name or phone becomes an empty string, so the emptiness check and the save
            // calls always get a value.
            if (cname == null)
                cname = ""
            if (tel == null)
                tel = ""

            // The phone number stands in for a missing name: cname "" with tel "0912" shows
            // "0912", and if both are empty the shown name is empty.
            if (cname.isEmpty()) {
                viewReference?.get()?.setUserName(tel)
            } else {
                viewReference?.get()?.setUserName(cname)
            }

            // 2.保存用户信息到preference
            model.saveUserName(cname)
            // Both values are saved even when empty, replacing whatever was stored before.
            model.saveUserTel(tel)
            var custid = actualData.cust_id
            if (custid == null)
                // A missing cust_id is stored as "-1" rather than left out.
                custid = "-1"
            model.saveUserId(custid)
            var avatar = actualData.avatar
            if (avatar == null)
                avatar = ""
            model.saveUserAvatar(avatar)
            // The avatar is saved even when empty, but the view loads it only when it is
            // non-empty, so an empty value leaves the shown image as it is.
            if (avatar.isNotEmpty()) {
                // 3.显示头像
                viewReference?.get()?.loadUserAvatar(avatar)
            }
        }
    }

    /**
     * Like the other click handlers, this checks UserSession.isLogin() on each click. Without a
     * session it opens GetCodeActivity instead of the target screen.
     */
    override fun onMyDiscountClick() {
        if (UserSession.isLogin()) {
            viewReference?.get()?.startActivity(RedPacketActivity::class.java)
        } else {
            viewReference?.get()?.startActivity(GetCodeActivity::class.java)
        }
    }

    override fun onMyCommentsClick() {
        if (UserSession.isLogin()) {
            viewReference?.get()?.startActivity(MyAppriseActivity::class.java)
        } else {
            viewReference?.get()?.startActivity(GetCodeActivity::class.java)
        }
    }

    override fun onMyAddressClick() {
        if (UserSession.isLogin()) {
            viewReference?.get()?.startActivity(MyAddressActivity::class.java)
        } else {
            viewReference?.get()?.startActivity(GetCodeActivity::class.java)
        }
    }

    override fun onMyCollectionClick() {
        if (UserSession.isLogin()) {
            viewReference?.get()?.startActivity(CollectionActivity::class.java)
        } else {
            viewReference?.get()?.startActivity(GetCodeActivity::class.java)
        }
    }

    override fun onUserInfoClick() {
        if (UserSession.isLogin()) {
            viewReference?.get()?.startActivity(UserInfoActivity::class.java)
        } else {
            viewReference?.get()?.startActivity(GetCodeActivity::class.java)
        }
    }
}
