/*
 * Checks the WeChat entry activities. A payment answer from WeChat, passed into
 * WXPayEntryActivity, must reach the callback given to PaymentCenter.pay and close the cashier,
 * and the share entry activities must finish as soon as they start. weChatAnswers builds a PayResp
 * bundle, lets the WeChat SDK form its message intent, takes that intent from the application's
 * started activities and starts WXPayEntryActivity with it.
 */
package com.solsavel.ifooddelivery.wxapi

import android.os.Bundle
import com.solsavel.ifooddelivery.WBShareActivity
import com.solsavel.ifooddelivery.logic.biz.base.payment.controller.PaymentCenter
import com.solsavel.ifooddelivery.logic.biz.base.payment.model.PaymentModule.PayingError
import com.solsavel.ifooddelivery.logic.biz.base.payment.model.PaymentModule.Platform
import com.solsavel.ifooddelivery.logic.ui.payment.PaymentTest
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WeChatCallbacksTest : PaymentTest() {

    /** WeChat's answer to a payment, sent to WXPayEntryActivity as WeChat sends it. */
    private fun weChatAnswers(errCode: Int) {
        val app = RuntimeEnvironment.getApplication()
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            bundle = Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) }
        })
        // Under Robolectric the send is only recorded as a started activity; the token extra is
        // added before the entry activity is built from that intent.
        val intent = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        // The entry activity is expected to finish right after handing the answer on.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get().isFinishing)
    }

    @Test
    fun weChatPayAnswersReachThePaymentCallback() {
        setMethod("wechat", "enabled", true)
        val (_, cashier) = openCashier()
        val results = mutableListOf<Pair<Boolean, PayingError>>()
        // The callback stays registered past the first failure and collects every later answer in
        // order.
        PaymentCenter.get().pay(Platform.WeChatPay) { ok, error -> results.add(ok to error) }
        waitFor { results.isNotEmpty() }
        // there is no WeChat app to take the request
        assertEquals(false to PayingError.PayingFailed, results.removeAt(0))

        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)
        // With the failure removed, the cancel answer is the only result.
        assertEquals(listOf(false to PayingError.PayingCanceled), results)
        weChatAnswers(BaseResp.ErrCode.ERR_OK)
        // Success arrives as the second result and closes the cashier.
        assertEquals(true to PayingError.NoError, results[1])
        assertTrue(cashier.isFinishing)
    }

    @Test
    fun theShareCallbacksStartAndClose() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().isFinishing)
        assertTrue(Robolectric.buildActivity(WBShareActivity::class.java).setup().get().isFinishing)
    }
}
