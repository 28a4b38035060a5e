/*
 * Runs one online payment at a time for an order across several gateways, from a single
 * process-wide instance. The caller first calls payingPage, which stores the order and a finish
 * callback and opens PayingActivity. payingActivity must be set before pay runs: the DF,
 * PayDollar, MacauPay and AliPay routines otherwise fail with NotExistedPage. pay blocks
 * concurrent runs through isOperatingPaying, payingEntity fetches and maps the server's pre-paying
 * data, and doPaying checks the entity type and hands it to the matching gateway routine. Results
 * return through the callback given to pay, directly or through the stored weChatPayingCallback
 * and macauPayPayingCallback; abortPaying clears all shared state.
 */
package com.solsavel.ifooddelivery.logic.biz.base.payment.controller

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.pelsaro.pay.sdk.MacauPaySdk
import com.pelsaro.pay.sdk.base.PayResult
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces
import com.pelsaro.pay.sdk.util.GsonUtils
import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.ApiConst
import com.solsavel.ifooddelivery.application.ui.view.CustomDialog
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.logic.biz.base.network.controller.ApiCenter
import com.solsavel.ifooddelivery.logic.biz.base.network.controller.requestOrderPrePayingInfo
import com.solsavel.ifooddelivery.logic.biz.base.network.model.Api
import com.solsavel.ifooddelivery.logic.biz.base.payment.model.PaymentModule
import com.solsavel.ifooddelivery.logic.biz.base.payment.model.mapping
import com.solsavel.ifooddelivery.logic.biz.base.timing.controller.TimingCenter
import com.solsavel.ifooddelivery.logic.biz.base.timing.controller.removeObserver
import com.solsavel.ifooddelivery.logic.data.base.eventbus.PaySuccessEvent
import com.solsavel.ifooddelivery.logic.data.order.Payment
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.payment.controller.PayingActivity
import com.solsavel.ifooddelivery.logic.ui.payment.view.PayDollarWebViewActivity
import com.solsavel.ifooddelivery.snpublic.localized
import com.solsavel.ifooddelivery.snpublic.onFinished
import com.solsavel.ifooddelivery.snpublic.resume
import com.solsavel.ifooddelivery.snpublic.utils.AppUtils
import com.solsavel.ifooddelivery.snpublic.utils.ContextUtils
import com.solsavel.ifooddelivery.snpublic.utils.ObjectToByteUtil
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selbelix.taifung.api.PaymentHandler
import com.selbelix.taifung.api.TaifungSDK
import org.greenrobot.eventbus.EventBus

class PaymentCenter private constructor(): MacauPaySdkInterfaces {

    /**
     * Order being paid. payingPage sets it and abortPaying clears it; payingEntity fails with
     * ERR_SYSTEM_ERROR while it is null.
     */
    var payingInfo: PaymentModule.PayingInfoEntity? = null
    /**
     * pay sets this to true, and a second pay is refused with StillOperating until payingShutdown
     * or abortPaying clears it. The DF, PayDollar, MacauPay and AliPay routines clear it at their
     * start, before any result arrives. The WeChat path clears it only when sendReq fails.
     */
    var isOperatingPaying = false
    /**
     * Read only by abortPaying, which removes the matching TimingCenter observer when the key is
     * non-null.
     */
    var observerKey: String? = null
    /**
     * registerWXApi must run before any WeChat payment, or reading this property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wxApi: IWXAPI
    /**
     * Activity used to request permissions, start activities and host the SDK calls. abortPaying
     * clears it.
     */
    var payingActivity: PayingActivity? = null
    /**
     * Stored by payingPage and cleared by abortPaying; this class never invokes it.
     */
    var payingFinishedCallback: ((success: Boolean, message: String?, payload: Any?)->Unit)? = null

    /**
     * Holds the callback from the last WeChat payment; this class invokes it only through the
     * local reference when sendReq fails.
     */
    var weChatPayingCallback: ((success: Boolean, error: PaymentModule.PayingError)->Unit)? = null
    /**
     * Shared by the MacauPay and AliPay paths. Each overwrites it, and both result overrides
     * report through it.
     */
    var macauPayPayingCallback: ((success: Boolean, error: PaymentModule.PayingError)->Unit)? = null

    /**
     * Holder object: default is created on first access to Inner, and JVM class initialisation
     * ensures a single instance.
     */
    private object Inner {
        val default = PaymentCenter()
    }

    companion object {
        fun get(): PaymentCenter = Inner.default
    }

    /**
     * Creates the WeChat API with the app context and registers the app key; needed before
     * WeChatPaying.
     */
    fun registerWXApi() {
        wxApi = WXAPIFactory.createWXAPI(ContextUtils.getContext(), null)
        wxApi.registerApp(AppUtils.AppKey.wechat)
    }

    /**
     * Reports a typed pre-paying entity or an error code. A missing token fails at once with
     * ERR_NOT_SIGNED_IN and a missing payingInfo with ERR_SYSTEM_ERROR. Otherwise it asks the
     * server for the order's gateway data and maps the response to the entity class for the
     * platform.
     */
    private fun payingEntity(platform: PaymentModule.Platform, callback: ((error: Api.ResponseCode, pppei: PaymentModule.PaymentPrePayingEntityInterface?)->Unit)?) {
        val token = UserSession.token
        if (token.isEmpty()) {
            callback?.invoke(Api.ResponseCode.ERR_NOT_SIGNED_IN, null)
            return
        }

        val payingInfo = this.payingInfo
        if (payingInfo === null) {
            callback?.invoke(Api.ResponseCode.ERR_SYSTEM_ERROR, null)
            return
        }

        // resume() at the end of the chain starts the request; the callback runs when it finishes.
        ApiCenter.requestOrderPrePayingInfo(token, payingInfo.id, platform.gateway).onFinished {
            val responseCode = Api.ResponseCode.getCode(it.code)
            if (responseCode != Api.ResponseCode.SUCCESS) {
                callback?.invoke(responseCode, null)
                return@onFinished
            }

            val pps = it.data
            // When data is null the callback gets SUCCESS with a null entity. preparePaying treats
            // any null entity as a failure, so this still ends as CreatePayingOrderFailed.
            if (pps === null) {
                callback?.invoke(responseCode, null)
                return@onFinished
            }

            // Several platforms share a mapping. For example, UnionPay uses the Taifung mapping,
            // which also takes the token, and AliPay uses the MacauPay entity. A mapping that
            // returns null becomes ERR_SYSTEM_ERROR.
            when (platform) {
                PaymentModule.Platform.WeChatPay -> {
                    val entity = PaymentModule.WeChatPayingEntity.mapping(pps)
                    if (entity == null) {
                        callback?.invoke(Api.ResponseCode.ERR_SYSTEM_ERROR, null)
                        return@onFinished
                    }
                    callback?.invoke(Api.ResponseCode.SUCCESS, entity)
                }
                PaymentModule.Platform.TaifungPay, PaymentModule.Platform.UnionPay -> {
                    val entity = PaymentModule.DFBankPayingEntity.mapping(pps, token)
                    if (entity == null) {
                        callback?.invoke(Api.ResponseCode.ERR_SYSTEM_ERROR, null)
                        return@onFinished
                    }
                    callback?.invoke(Api.ResponseCode.SUCCESS, entity)
                }
                PaymentModule.Platform.MasterPay, PaymentModule.Platform.VisaPay -> {
                    val entity = PaymentModule.PayDollarPayingEntity.mapping(pps)
                    if (entity == null) {
                        callback?.invoke(Api.ResponseCode.ERR_SYSTEM_ERROR, null)
                        return@onFinished
                    }
                    callback?.invoke(Api.ResponseCode.SUCCESS, entity)
                }
                PaymentModule.Platform.MacauPay, PaymentModule.Platform.AliPay -> {
                    val entity = PaymentModule.MacauPayPayingEntity.mapping(pps)
                    if (entity == null) {
                        callback?.invoke(Api.ResponseCode.ERR_SYSTEM_ERROR, null)
                        return@onFinished
                    }
                    callback?.invoke(Api.ResponseCode.SUCCESS, entity)
                }
            }
        }.resume()
    }

    /**
     * Ignores the returned code and checks only the entity. Null releases the operating flag and
     * reports CreatePayingOrderFailed; otherwise it continues to doPaying.
     */
    private fun preparePaying(platform: PaymentModule.Platform, callback: ((success: Boolean, error: PaymentModule.PayingError) -> Unit)?) {
        this.payingEntity(platform) { error: Api.ResponseCode, pppei: PaymentModule.PaymentPrePayingEntityInterface? ->
            if (pppei === null) {
                this.payingShutdown()
                callback?.invoke(false, PaymentModule.PayingError.CreatePayingOrderFailed)
                return@payingEntity
            } else {
                this?.doPaying(platform, pppei, callback)
            }
        }
    }

    /**
     * Entry point for paying through a gateway. The flag is set before the asynchronous request,
     * so a repeat call made while the request runs is rejected.
     */
    fun pay(gateway: PaymentModule.Platform, callback: ((success: Boolean, error: PaymentModule.PayingError)->Unit)?) {
        if (this.isOperatingPaying) {
            callback?.invoke(false, PaymentModule.PayingError.StillOperating)
            return
        }
        this.isOperatingPaying = true
        this.preparePaying(gateway, callback)
    }

    /**
     * Stores payingInfo and the finish callback before the payment check. A null payment therefore
     * shows the unsupported toast but leaves both stored, and no page opens.
     */
    fun payingPage(context: Context, payment: Payment?, payingInfo: PaymentModule.PayingInfoEntity, payingFinishedCallback: ((success: Boolean, message: String?, payload: Any?)->Unit)?) {

        this.payingInfo = payingInfo
        this.payingFinishedCallback = payingFinishedCallback

        val it = Intent(context, PayingActivity::class.java)
        if (payment === null) {
            CustomToast.makeText(context, R.string.nonsupport_payment_online, R.drawable.ic_fork).show()
            return
        }
        it.putExtra(StringKeys.accessor.paymentKey, payment)
        // The order id is passed as a String extra alongside the Payment object.
        it.putExtra(StringKeys.accessor.orderIdKey, payingInfo.id.toString())
        context.startActivity(it)
    }

    /**
     * Resets all per-payment state, including the page and finish callback, unlike payingShutdown.
     */
    fun abortPaying() {
        observerKey?.let {
            TimingCenter.get().removeObserver(it)
        }
        this.isOperatingPaying = false
        this.payingInfo = null
        this.payingActivity = null
        this.payingFinishedCallback = null
    }

    /**
     * Clears only the operating flag. payingInfo, payingActivity and the callbacks stay as they
     * are, so a retry can reuse them.
     */
    fun payingShutdown() { this.isOperatingPaying = false }

    /**
     * Checks that the mapped entity matches the platform, since payingEntity returns the shared
     * interface type. A mismatch reports WrongPayingType and releases the flag. MacauPay and
     * AliPay need the same entity type but reach different SDK calls.
     */
    private fun doPaying(platform: PaymentModule.Platform, pppei: PaymentModule.PaymentPrePayingEntityInterface, callback: ((success: Boolean, error: PaymentModule.PayingError) -> Unit)?) {
        when (platform) {
            PaymentModule.Platform.TaifungPay, PaymentModule.Platform.UnionPay -> {
                if (pppei !is PaymentModule.DFBankPayingEntity) {
                    callback?.invoke(false, PaymentModule.PayingError.WrongPayingType)
                    this@PaymentCenter.payingShutdown()
                    return
                }
                this@PaymentCenter.DFPayPaying(pppei, callback)
            }
            PaymentModule.Platform.WeChatPay -> {
                if (pppei !is PaymentModule.WeChatPayingEntity) {
                    callback?.invoke(false, PaymentModule.PayingError.WrongPayingType)
                    this@PaymentCenter.payingShutdown()
                    return
                }
                this@PaymentCenter.WeChatPaying(pppei, callback)
            }
            PaymentModule.Platform.MasterPay, PaymentModule.Platform.VisaPay -> {
                if (pppei !is PaymentModule.PayDollarPayingEntity) {
                    callback?.invoke(false, PaymentModule.PayingError.WrongPayingType)
                    this@PaymentCenter.payingShutdown()
                    return
                }
                this@PaymentCenter.PayDollarPaying(pppei, callback)
            }
            PaymentModule.Platform.MacauPay -> {
                if (pppei !is PaymentModule.MacauPayPayingEntity) {
                    callback?.invoke(false, PaymentModule.PayingError.WrongPayingType)
                    this@PaymentCenter.payingShutdown()
                    return
                }
                this@PaymentCenter.macauPayPaying(pppei, callback)
            }
            PaymentModule.Platform.AliPay -> {
                if (pppei !is PaymentModule.MacauPayPayingEntity) {
                    callback?.invoke(false, PaymentModule.PayingError.WrongPayingType)
                    this@PaymentCenter.payingShutdown()
                    return
                }
                this@PaymentCenter.aliPayPaying(pppei, callback)
            }
        }
    }

    /**
     * Taifung/UnionPay path: needs phone permissions, then hands the order to TaifungSDK and maps
     * its result intent to the callback.
     */
    private fun DFPayPaying(entity: PaymentModule.DFBankPayingEntity, callback: ((success: Boolean, error: PaymentModule.PayingError) -> Unit)?) {

        this.payingShutdown()
        val payingActivity = this.payingActivity ?: run {
            callback?.invoke(false, PaymentModule.PayingError.NotExistedPage)
            return
        }
        // Runs the permission request and the SDK call on the activity's UI thread.
        payingActivity.runOnUiThread {
            val rxPermissions = RxPermissions(payingActivity)
            // RxPermissions emits true only when both permissions are granted.
            rxPermissions.request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE
            )
            .subscribe { granted ->
                if (!granted) {
                    // On denial, offers a shortcut to the app's system settings page. PayingFailed
                    // is reported at once, whether or not the user goes there.
                    val dialog = CustomDialog.Builder(payingActivity)
                        .setTitle(String.localized("當前支付方式需要電話權限", "当前支付方式需要电话权限"))
                        .setContent(String.localized("請進入系統【應用程式資訊】—>【權限】查看是否已經允許iFood外賣使用電話權限", "请进入系统【应用信息】—>【权限】查看是否已经允许iFood外卖使用电话权限"))
                        .setCancelText(R.string.cancel)
                        .setCommitText("立即前往")
                        .setOnCommitButtonClick {
                            val intent = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            // The package scheme with this app's package name makes the settings
                            // intent open this app's details page.
                            val uri = Uri.fromParts("package", payingActivity.packageName, null)
                            intent.data = uri
                            payingActivity.startActivity(intent)
                            it.dismiss()
                        }
                        .build()
                    dialog.show()
                    callback?.invoke(false, PaymentModule.PayingError.PayingFailed)
                } else {
                    // The key constant, the order UUID, user identifier, token, pay URL and notify
                    // URL are passed to the SDK as given.
                    val secret = ApiConst.PKCS8_PRIVATE_KEY
                    TaifungSDK.startPay(payingActivity, entity.orderUUID, entity.userIdentifier, secret, entity.token, ApiConst.DF_PAY_URL, entity.notifyURL, object: PaymentHandler{
                        override fun handlePaymentResult(intent: Intent?) {
                            // A null result intent counts as a failure.
                            if (intent === null) {
                                callback?.invoke(false, PaymentModule.PayingError.PayingFailed)
                                return
                            }
                            val bundle = intent.extras
                            // If extras are null, code is null and falls to PayingFailed. If the
                            // key is missing, getInt returns 0 and the result counts as a cancel.
                            // Code 1 is the only success.
                            val code = bundle?.getInt("code")
                            when (code) {
                                1 -> {
                                    // On success, PaySuccessEvent is posted on the default
                                    // EventBus before the callback runs.
                                    EventBus.getDefault().post(PaySuccessEvent("success"))
                                    callback?.invoke(code == 1, PaymentModule.PayingError.NoError)
                                }
                                0 -> callback?.invoke(code == 1, PaymentModule.PayingError.PayingCanceled)
                                else -> callback?.invoke(code == 1, PaymentModule.PayingError.PayingFailed)
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Sends a WeChat pay request built from the mapped entity. The callback is kept in
     * weChatPayingCallback, and isOperatingPaying stays true after a successful send.
     */
    private fun WeChatPaying(entity: PaymentModule.WeChatPayingEntity, callback: ((success: Boolean, error: PaymentModule.PayingError) -> Unit)?) {
        this.weChatPayingCallback = callback
        val req = PayReq()
        req.appId = AppUtils.AppKey.wechat
        req.partnerId = entity.partnerID
        req.prepayId = entity.prepayID
        req.packageValue = entity.packageValue
        req.nonceStr = entity.nonceStr
        req.timeStamp = entity.timestamp
        req.sign = entity.sign
        // Without the WeChat app nothing comes back to WXPayEntryActivity.
        if (!wxApi.sendReq(req)) {
            this.payingShutdown()
            callback?.invoke(false, PaymentModule.PayingError.PayingFailed)
        }
    }

    /**
     * Opens PayDollarWebViewActivity with the entity as a JSON extra. The callback is used here
     * only for a missing page, so a success or failure is never reported from this path.
     */
    private fun PayDollarPaying(entity: PaymentModule.PayDollarPayingEntity, callback: ((success: Boolean, error: PaymentModule.PayingError) -> Unit)?) {
        this.payingShutdown()
        val payingActivity = this.payingActivity ?: run {
            callback?.invoke(false, PaymentModule.PayingError.NotExistedPage)
            return
        }

        val entityJson = ObjectToByteUtil.objectToJsonString(entity)

        val intent = Intent(payingActivity, PayDollarWebViewActivity::class.java)
        intent.putExtra(StringKeys.accessor.payDollarArrayKey, entityJson)
        payingActivity.startActivity(intent)
    }

    private fun macauPayPaying(entity: PaymentModule.MacauPayPayingEntity, callback: ((success: Boolean, error: PaymentModule.PayingError) -> Unit)?) {
        this.payingShutdown()
        val payingActivity = this.payingActivity ?: run {
            callback?.invoke(false, PaymentModule.PayingError.NotExistedPage)
            return
        }

        this.macauPayPayingCallback = callback
        // The MacauPay SDK receives the entity as a Gson JSON string.
        val jsonString = GsonUtils.obj2Json(entity)
        Logger.e(jsonString)
        payingActivity.runOnUiThread {

            // Release builds use environment type 0, all other builds use 1
            when(AppUtils.environment) {
                AppUtils.Environment.RELEASE -> {
                    MacauPaySdk.setEnvironmentType(0)
                }
                else -> {
                    MacauPaySdk.setEnvironmentType(1)
                }
            }

            // Passing this instance as the SDK listener routes the outcome to one of the overrides
            // below.
            MacauPaySdk.macauPay(payingActivity, jsonString, this@PaymentCenter)
        }
    }

    /**
     * Same as macauPayPaying except that the request goes through MacauPaySdk.aliPay and the JSON
     * is not logged.
     */
    private fun aliPayPaying(entity: PaymentModule.MacauPayPayingEntity, callback: ((success: Boolean, error: PaymentModule.PayingError) -> Unit)?) {
        this.payingShutdown()
        val payingActivity = this.payingActivity ?: run {
            callback?.invoke(false, PaymentModule.PayingError.NotExistedPage)
            return
        }

        this.macauPayPayingCallback = callback
        val jsonString = GsonUtils.obj2Json(entity)
        payingActivity.runOnUiThread {
            // Release builds use environment type 0, all other builds use 1
            when(AppUtils.environment) {
                AppUtils.Environment.RELEASE -> {
                    MacauPaySdk.setEnvironmentType(0)
                }
                else -> {
                    MacauPaySdk.setEnvironmentType(1)
                }
            }

            MacauPaySdk.aliPay(payingActivity, jsonString ,this@PaymentCenter)
        }
    }

    /**
     * Maps the SDK result to the stored callback: "6001" is a cancel and "9000" a success. A null
     * result gives a null status, which falls through to PayingFailed, as does any other status.
     */
    override fun APayInterfaces(result: PayResult?) {
        when (result?.resultStatus) {
            "6001" -> { macauPayPayingCallback?.invoke(false, PaymentModule.PayingError.PayingCanceled); return }
            "9000" -> { macauPayPayingCallback?.invoke(true, PaymentModule.PayingError.NoError); return }
        }
        macauPayPayingCallback?.invoke(false, PaymentModule.PayingError.PayingFailed)
    }

    /**
     * Uses the same status mapping and the same shared callback as APayInterfaces.
     */
    override fun MPayInterfaces(result: PayResult?) {
        when (result?.resultStatus) {
            "6001" -> { macauPayPayingCallback?.invoke(false, PaymentModule.PayingError.PayingCanceled); return }
            "9000" -> { macauPayPayingCallback?.invoke(true, PaymentModule.PayingError.NoError); return }
        }
        macauPayPayingCallback?.invoke(false, PaymentModule.PayingError.PayingFailed)
    }

}
