/*
 * Receives the WeChat SDK's payment result and reports it to PaymentCenter, then closes. Both the
 * launch intent and any later intent delivered to the running instance go to wxApi.handleIntent,
 * which calls back onResp on this activity. onResp maps the response to a success flag and a
 * PayingError. It calls payingShutdown and then weChatPayingCallback, which is skipped when null,
 * and finishes on every path.
 */
package com.solsavel.ifooddelivery.wxapi

import android.content.Intent
import android.os.Bundle
import com.solsavel.ifooddelivery.application.core.base.BaseActivity
import com.solsavel.ifooddelivery.logic.biz.base.payment.controller.PaymentCenter
import com.solsavel.ifooddelivery.logic.biz.base.payment.model.PaymentModule
import com.solsavel.ifooddelivery.logic.data.base.eventbus.PaySuccessEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * The activity for receiving weChat pay result activity.
 */
class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PaymentCenter.get().wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Storing the new intent keeps getIntent() in step with the one just dispatched.
        setIntent(intent)
        PaymentCenter.get().wxApi.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        // A null response, or one that is not a pay command, is reported as PayingFailed.
        if (resp == null || resp.type != ConstantsAPI.COMMAND_PAY_BY_WX) {
            PaymentCenter.get().payingShutdown()
            PaymentCenter.get().weChatPayingCallback?.invoke(false, PaymentModule.PayingError.PayingFailed)
            finish()
            return
        }

        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // Only a successful payment also posts PaySuccessEvent on the default EventBus,
                // ahead of the callback.
                EventBus.getDefault().post(PaySuccessEvent("success"))
                PaymentCenter.get().payingShutdown()
                PaymentCenter.get().weChatPayingCallback?.invoke(true, PaymentModule.PayingError.NoError)
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                PaymentCenter.get().payingShutdown()
                PaymentCenter.get().weChatPayingCallback?.invoke(false, PaymentModule.PayingError.PayingCanceled)
            }
            BaseResp.ErrCode.ERR_COMM -> {
                PaymentCenter.get().payingShutdown()
                PaymentCenter.get().weChatPayingCallback?.invoke(false, PaymentModule.PayingError.PayingFailed)
            }
            else -> {
                // Every code other than OK and user cancel, ERR_COMM included, ends as
                // PayingFailed.
                PaymentCenter.get().payingShutdown()
                PaymentCenter.get().weChatPayingCallback?.invoke(false, PaymentModule.PayingError.PayingFailed)
            }
        }
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }
}
