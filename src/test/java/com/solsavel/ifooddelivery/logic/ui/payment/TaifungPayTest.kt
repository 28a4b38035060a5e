package com.solsavel.ifooddelivery.logic.ui.payment

import android.Manifest
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.selbelix.taifung.ui.CashierActivity
import com.selbelix.taifung.ui.ExpConfirmPayActivity
import com.selbelix.taifung.ui.ExpressCashierActivity
import com.selbelix.taifung.ui.FailedPayActivity
import com.selbelix.taifung.ui.OnLineConfirmPayActivity
import com.selbelix.taifung.ui.OnlinePayActivity
import com.selbelix.taifung.ui.PactActivity
import com.selbelix.taifung.ui.SuccessPayActivity
import com.solsavel.ifooddelivery.R
import kotlinx.android.synthetic.main.activity_order_detail_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.Taifung
import java.time.Duration

class TaifungPayTest : PaymentTest() {

    @Before
    fun phonePermissions() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)

    private fun typed(screen: android.app.Activity, id: String, text: String) =
        screen.findViewById<EditText>(screen.resources.getIdentifier(id, "id", screen.packageName)).setText(text)

    private fun click(screen: android.app.Activity, id: String) {
        screen.findViewById<View>(screen.resources.getIdentifier(id, "id", screen.packageName)).performClick()
    }

    private fun text(screen: android.app.Activity, id: String) =
        screen.findViewById<TextView>(screen.resources.getIdentifier(id, "id", screen.packageName)).text.toString()

    @Test
    fun onlinePayWalksCardTermsPhoneAndSmsAndEndsUnpaidOnTheFailureScreen() {
        val (_, cashier) = openCashier()
        pay(cashier, "大豐銀行卡支付")
        val express = started(cashier, ExpressCashierActivity::class.java)
        waitFor { text(express, "text_cashier_order_no").isNotEmpty() }
        assertEquals(order()["sn"].asString, text(express, "text_cashier_order_no"))
        assertEquals("iFood Macau", text(express, "text_cashier_shop_name"))
        // Taifung takes 5 off
        assertEquals((order()["total"].asBigDecimal - 5.toBigDecimal()).toBigInteger().toString(), text(express, "text_cashier_amt_big"))
        click(express, "text_express_cashier_other_pay")
        val plain = started(express, CashierActivity::class.java)
        waitFor { plain.findViewById<LinearLayout>(R.id.ll_cashier_taifung_pay_type).childCount > 0 }
        plain.findViewById<LinearLayout>(R.id.ll_cashier_taifung_pay_type).getChildAt(0).performClick()

        val online = started(plain, OnlinePayActivity::class.java)
        click(online, "text_online_protocol")
        val terms = started(online, PactActivity::class.java)
        waitFor { shadowOf(terms.findViewById<WebView>(R.id.webview_check_pact)).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(terms.findViewById<WebView>(R.id.webview_check_pact)).lastLoadDataWithBaseURL.data.contains("Online banking payment terms"))
        typed(online, "edit_online_pay_account", "chantaiman")
        click(online, "tv_online_pay_get_card_no")
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 1)
        assertEquals("6250 **** **** 5678", text(online, "edit_online_pay_card_no"))
        click(online, "btn_online_pay_next")

        val confirm = started(online, OnLineConfirmPayActivity::class.java)
        val uuid = express.intent.getStringExtra("uuid")
        typed(confirm, "edit_online_password", "123456")
        typed(confirm, "edit_online_phonenum", "62345678")
        click(confirm, "btn_online_sms_code")
        waitFor { Taifung.smsCode(uuid) != null }
        typed(confirm, "edit_online_sms_code", Taifung.smsCode(uuid))
        click(confirm, "btn_online_pay_next")

        val failed = started(confirm, FailedPayActivity::class.java)
        click(failed, "taifung_titlebar_iv_left")
        closeFinished()
        waitFor { toast() == "支付失敗" }
        assertEquals("1", order()["processing_status"].asString)
    }

    @Test
    fun expressPayWithThePaidSwitchEndsOnTheSuccessScreenAndTheDetailShowsPaid() {
        val (detail, cashier) = openCashier()
        pay(cashier, "大豐銀行卡支付")
        val express = started(cashier, ExpressCashierActivity::class.java)
        Taifung.markPaid(express.intent.getStringExtra("uuid"))
        waitFor { text(express, "edit_express_cashier_card_no").isNotEmpty() }
        assertEquals("6250 **** **** 1234", text(express, "edit_express_cashier_card_no"))
        click(express, "btn_express_cashier_next")

        val confirm = started(express, ExpConfirmPayActivity::class.java)
        typed(confirm, "edit_express_password", "123456")
        click(confirm, "btn_express_pay_next")
        val success = started(confirm, SuccessPayActivity::class.java)
        click(success, "btn_success_pay_close")
        closeFinished()
        waitFor { toast() == "支付成功" }
        assertTrue(cashier.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor { detail.order_status.text == detail.getString(R.string.all_order_paid) }
        assertEquals("2", order()["processing_status"].asString)
    }
}
