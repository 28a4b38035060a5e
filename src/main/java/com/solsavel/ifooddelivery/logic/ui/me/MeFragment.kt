/*
 * Builds the signed-in user's profile tab: it shows the avatar, user name and discount tip, and
 * sends each menu click to the presenter or to an activity. As the view in an MVP pair, it
 * receives calls from the presenter that it creates, such as loadUserAvatar, setUserName, the
 * loading dialog and onError. The fragment registers on EventBus in initView and unregisters in
 * onDestroyView. While registered, login, logout, profile-edit and network events repaint the
 * header or ask the presenter for fresh user info.
 */
package com.solsavel.ifooddelivery.logic.ui.me

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpFragment
import com.solsavel.ifooddelivery.application.push.PushConfig
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.biz.me.presenter.MePresenter
import com.solsavel.ifooddelivery.logic.data.base.eventbus.EventType
import com.solsavel.ifooddelivery.logic.data.base.eventbus.LogoutEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.NetworkConnectEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.UpdateUserInfoEvent
import com.solsavel.ifooddelivery.logic.data.me.PassWordEntity
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.ui.me.contract.UserContract
import com.solsavel.ifooddelivery.logic.ui.setting.SettingActivity
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import com.solsavel.ifooddelivery.snpublic.utils.ContextUtils
import com.solsavel.ifooddelivery.snpublic.utils.LoadingDialogUtils
import com.solsavel.ifooddelivery.snpublic.utils.SPUtils
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeFragment : BaseMvpFragment<UserContract.MeView, UserContract.MePresenter>(),
    UserContract.MeView {

    companion object Factory {
        /**
         * Returns a plain new instance with no arguments bundle, so the fragment needs no setup
         * data from its caller.
         */
        fun create(): MeFragment {
            val fragment = MeFragment()
            return fragment
        }
    }

    /**
     * The presenter gets this fragment as its view, so its results come back through the MeView
     * overrides below.
     */
    override fun createPresenter(): UserContract.MePresenter {
        return MePresenter(this)
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // The avatar URL comes from shared preferences under "user_avatar", with an empty string
        // as the default when nothing is stored; toString turns the stored value into a String.
        val userAvatar: String =
            SPUtils.get(ContextUtils.getContext(), "user_avatar", "").toString()
        ImageLoader.with(context)
            .load(userAvatar)
            .placeholder(R.mipmap.icon_head_default)
            .error(R.mipmap.icon_head_default)
            .into(getView()!!.findViewById<CircleImageView>(R.id.iv_me_user_photo))
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the header does
        // not shift.
        getView()!!.findViewById<ImageButton>(R.id.setting_imb).setVisibility(View.INVISIBLE)
        // Shown while signed in: the user-info answer shows it, the logout handler hides it.
        getView()!!.findViewById<TextView>(R.id.discount_tip).setVisibility(if (UserSession.isLogin()) View.VISIBLE else View.INVISIBLE)
        // This register is paired with the unregister in onDestroyView. The subscriber methods
        // below reach views through getView()!!, so they must only run while the view exists.
        EventBus.getDefault().register(this)

    }

    override fun initListener() {
        getView()!!.findViewById<RelativeLayout>(R.id.rl_btn_my_discount)
            .setOnClickListener {
                // The safe call means a click does nothing if there is no presenter.
                presenter?.onMyDiscountClick()
            }
        getView()!!.findViewById<RelativeLayout>(R.id.rl_btn_my_comments)
            .setOnClickListener {
                presenter?.onMyCommentsClick()
            }
        getView()!!.findViewById<RelativeLayout>(R.id.rl_btn_my_address)
            .setOnClickListener {
                presenter?.onMyAddressClick()
            }
        getView()!!.findViewById<RelativeLayout>(R.id.rl_btn_my_collection)
            .setOnClickListener {
                presenter?.onMyCollectionClick()
            }
        getView()!!.findViewById<RelativeLayout>(R.id.rl_btn_my_appraise)
            .setOnClickListener {
                // Rating the app goes straight to the store and does not pass through the
                // presenter.
                goToMarket()
            }
        getView()!!.findViewById<RelativeLayout>(R.id.rl_me_login_or_register)
            .setOnClickListener {
                presenter?.onUserInfoClick()
            }
        getView()!!.findViewById<RelativeLayout>(R.id.rl_btn_my_about_us)
            .setOnClickListener {
                startActivity(
                    Intent(
                        context,
                        SettingActivity::class.java
                    )
                )
            }
    }

    override fun initData() {
        // Signed-out users keep the layout defaults and make no request.
        if (UserSession.isLogin()) {
            presenter?.userInfo()
        }
    }

    // Opens this app's page in an app store; shows a toast when no store can handle it
    private fun goToMarket() {
        try {
            val uri: Uri =
                Uri.parse("market://details?id=" + context.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK opens the store in its own task instead of this app's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e1: Exception) {
            // Any failure to start the store, such as no app that can handle the market scheme,
            // ends in this toast and not a crash.
            CustomToast.showCenter(context, R.string.no_app_store, R.drawable.ic_fork)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The unregister comes after the view is torn down, so events posted later no longer reach
        // the getView()!! calls.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Lets the presenter open a screen by class without holding a Context itself.
     */
    override fun startActivity(clazz: Class<*>) {
        startActivity(Intent(context, clazz))
    }

    override fun loadUserAvatar(userAvatar: String) {
        ImageLoader.with(context)
            .load(userAvatar)
            .error(R.mipmap.icon_head_default)
            .placeholder(R.mipmap.icon_head_default)
            .into(getView()!!.findViewById<CircleImageView>(R.id.iv_me_user_photo))
    }

    override fun setUserName(userName: String) {
        getView()!!.findViewById<TextView>(R.id.tv_user_name).text = userName
        // A successful user-info answer is taken as signed-in, so the discount tip becomes visible
        // with the name.
        getView()!!.findViewById<TextView>(R.id.discount_tip).visibility = View.VISIBLE
    }

    override fun showLoadingProgress() {
        LoadingDialogUtils.showLoading(context)
    }

    override fun dismissLoadingProgress() {
        LoadingDialogUtils.dismiss()
    }

    override fun onError(errMsgResId: Int?) {
        // A null resource id shows nothing, so the presenter can signal failure without a message.
        errMsgResId?.let {
            CustomToast.showCenter(context, it, R.drawable.ic_fork)
        }
    }


    private fun initPushSDKAlias() {
        // The alias is the current user id with the configured alias type, so pushes can be
        // addressed to this user; the callback only logs the outcome.
        PushAgent.getInstance(context).addAlias(
            UserSession.getUserId(),
            PushConfig.getAliasType(),
            UTrack.ICallBack { success, msg ->
                Logger.e(
                    "addAlias:success=" + success + "   msg=" + msg
                )
            }
        )
    }

    /**
     * EventBus picks this subscriber by parameter type, so any posted UserEntity triggers a
     * profile reload and alias registration, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(user: UserEntity) {
        Logger.e(user.toString())
        presenter?.userInfo()
        initPushSDKAlias()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginByPasswordSuccess(passwordEntity: PassWordEntity) {
        Logger.e(passwordEntity.toString())
        presenter?.userInfo()
        initPushSDKAlias()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutEvent(event: LogoutEvent) {
        getView()!!.findViewById<TextView>(R.id.tv_user_name).text =
            resources.getString(R.string.login_or_register)
        getView()!!.findViewById<TextView>(R.id.discount_tip).visibility = View.INVISIBLE
        // Loading an empty string leaves the view to the default head image set as placeholder and
        // error.
        ImageLoader.with(context)
            .load("")
            .error(R.mipmap.icon_head_default)
            .placeholder(R.mipmap.icon_head_default)
            .into(getView()!!.findViewById<CircleImageView>(R.id.iv_me_user_photo))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfoEvent(event: UpdateUserInfoEvent) {
        when (event.eventType) {
            EventType.USER_NAME -> {
                getView()!!.findViewById<TextView>(R.id.tv_user_name).text =
                    event.userName
            }
            EventType.USER_AVATAR -> {
                // The event's file is only checked for existence. The image shown is loaded from
                // UserSession.getAvatarPath(), not from the event's file.
                if (event.userAvatar != null && event.userAvatar?.exists() == true) {
                    ImageLoader.with(context)
                        .load(UserSession.getAvatarPath())
                        .error(R.mipmap.icon_head_default)
                        .placeholder(R.mipmap.icon_head_default)
                        .into(getView()!!.findViewById<CircleImageView>(R.id.iv_me_user_photo))
                }
            }
            else -> {

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChanged(event: NetworkConnectEvent) {

        //有经纬度并且有选择地址就不做处理，否则请求接口刷新数据
        if ((LocationManager.selectAddress == null
                    || LocationManager.latitude == "0"
                    || LocationManager.longitude == "0")
            && UserSession.isLogin()
        ) {
            presenter?.userInfo()
        }
    }

}
