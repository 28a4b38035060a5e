/*
 * Sets up the app's SDKs and shared services once, when the application process starts. onCreate
 * runs a fixed sequence of setup steps: context helper, runtime environment, sharing, UI locale,
 * logging, the default EventBus, image picking and cropping, push, WeChat payment, localization
 * and location. The environment is set before the logger is added, and the logger reads it on
 * every log call. Push registration finishes asynchronously. Its callback attaches the custom
 * handlers from UmengPushUtils, binds the user's push alias and records the outcome in the
 * companion flag isPushRegister, which the rest of the app can read.
 */
package com.solsavel.ifooddelivery.application

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.bilibili.boxing.BoxingCrop
import com.bilibili.boxing.BoxingMediaLoader
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.application.umengpush.UmengExtraKeys
import com.solsavel.ifooddelivery.application.umengpush.UmengPushUtils
import com.solsavel.ifooddelivery.application.core.constant.Language
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.biz.location.startLocation
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.snpublic.boxing.BoxingCropImpl
import com.solsavel.ifooddelivery.snpublic.boxing.BoxingMediaLoaderImpl
import com.solsavel.ifooddelivery.snpublic.utils.AppUtils
import com.solsavel.ifooddelivery.snpublic.utils.ContextUtils
import com.solsavel.ifooddelivery.snpublic.utils.initAppLocalization
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * Android系统的入口是由Application开始的，所以可以在这里进行一些初始化的工作.也可以手动在里面添加属性
 */
class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        // Runs ahead of every other setup step, so the helpers used afterwards already have the
        // application context.
        ContextUtils.init(this)
        // Hard-coded to RELEASE here, which makes the logger added below discard every message.
        AppUtils.environment = AppUtils.Environment.RELEASE
        initUMShare()
        initConfigLanguageSetting()
        initLogger()
        initEventBusConfig()
        initBoxing()
        initPushSDK()
        configWeChatPayment()
        AppUtils.initAppLocalization()
        LocationManager.startLocation()
    }

    private fun initLogger() {
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            // Checked on every log call rather than once, so changing AppUtils.environment later
            // switches logging on or off; any value other than RELEASE logs all priorities and
            // tags.
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return when (AppUtils.environment) {
                    AppUtils.Environment.RELEASE -> false
                    else -> true
                }
            }
        })
    }

    private fun initUMShare() {
        UMShareAPI.get(this)
        PlatformConfig.setWeixin(AppUtils.AppKey.wechat, AppUtils.AppKey.wechatSecret)
    }

    private fun initEventBusConfig() {
        // installDefaultEventBus makes EventBus.getDefault() return this configured bus. It throws
        // if a default bus already exists, so no getDefault call may come earlier. A subscriber
        // that throws does not pass the exception back to the poster.
        EventBus.builder().throwSubscriberException(false).installDefaultEventBus()
    }

    fun initBoxing() {
        BoxingMediaLoader.getInstance().init(BoxingMediaLoaderImpl())
        BoxingCrop.getInstance().init(BoxingCropImpl())
    }

    private fun initPushSDK() {
        val pushAgent = PushAgent.getInstance(this)
        // The handlers and notification settings are applied only in onSuccess; if registration
        // fails, none of them is set.
        pushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(s: String?) {
                Logger.e("initPushSDK:onSuccess " + s)
                pushAgent.onAppStart()
                initPushSDKAlias(pushAgent)
                isPushRegister = true
                pushAgent.displayNotificationNumber = 0
                pushAgent.setNotificationPlaySound(1)
                pushAgent.setNotificationPlayLights(1)
                pushAgent.setNotificationPlayVibrate(1)
                //设置自定义推送处理方式
                pushAgent.messageHandler = UmengPushUtils.messageHandler
                //设置自定义通知点击处理
                pushAgent.notificationClickHandler = UmengPushUtils.notificationClickHandler
            }

            override fun onFailure(s: String?, s1: String?) {
                Logger.e("initPushSDK:onFailure " + s + ";" + s1)
                // Reset to false on failure, so the flag reflects only the latest registration
                // result.
                isPushRegister = false
            }
        })
    }

    private fun initConfigLanguageSetting() {
        val configuration = resources.configuration
        // Only the ZH_RTW value selects traditional Chinese. Any other value, including an unset
        // one, falls back to simplified Chinese.
        if (UserSession.language == Language.ZH_RTW.value) {
            configuration.locale = Locale.TRADITIONAL_CHINESE
        } else {
            configuration.locale = Locale.SIMPLIFIED_CHINESE
        }
        // Applies the changed locale to this Application's own resources only.
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    companion object {
        /**
         * Shared process-wide. It stays false until push registration reports success.
         */
        var isPushRegister = false
    }

    private fun initPushSDKAlias(agent: PushAgent) {
        // With an empty alias nothing is bound; the result of addAlias is only logged and not
        // retried.
        if (UserSession.pushAlias.isNotEmpty()) {
            agent.addAlias(UserSession.pushAlias,
                    UmengExtraKeys.aliasType,
                    UTrack.ICallBack { isSuccess, message ->
                        Logger.e("addAlias:success=" + isSuccess + "   msg=" + message)
                    })
        }
    }
}
