/*
 * Drives the Taifung payment screens end to end under Robolectric against the stub Taifung server.
 * Each test opens the order's cashier, picks a pay method, fills the SDK screens and checks where
 * it lands, which toast the app shows afterwards and the order's processing_status. The private
 * helpers chain the common paths: expressCashier picks the Taifung card method and waits for the
 * card number, confirmOf moves on to the password screen, and payOnline fills the account, card,
 * password, phone and the SMS code the stub issued. Every stub lookup is keyed by the "uuid" extra
 * of the SDK activity's intent. The test that reaches the success screen calls Taifung.markPaid on
 * that uuid first, and the test that reaches the failure screen does not.
 */
package com.solsavel.ifooddelivery.logic.ui.payment

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import com.selbelix.taifung.ui.CashierActivity
import com.selbelix.taifung.ui.ExpConfirmPayActivity
import com.selbelix.taifung.ui.ExpressCashierActivity
import com.selbelix.taifung.ui.FailedPayActivity
import com.selbelix.taifung.ui.OnLineConfirmPayActivity
import com.selbelix.taifung.ui.OnlinePayActivity
import com.selbelix.taifung.ui.OpenExpressActivity
import com.selbelix.taifung.ui.PactActivity
import com.selbelix.taifung.ui.SuccessPayActivity
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.me.click
import com.solsavel.ifooddelivery.logic.ui.me.text
import com.solsavel.ifooddelivery.logic.ui.me.type
import com.solsavel.ifooddelivery.logic.ui.payment.controller.PayingActivity
import kotlinx.android.synthetic.main.activity_order_detail_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Taifung
import java.time.Duration

class TaifungPayTest : PaymentTest() {

    /**
     * Runs before each test and grants READ_PHONE_STATE and CALL_PHONE to the Robolectric
     * application, so every SDK screen starts with both permissions already held.
     */
    @Before
    fun phonePermissions() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)

    /** Pays online with chantaiman's card ending 5678: password, phone and the SMS code, then "next". */
    private fun payOnline(online: OnlinePayActivity, uuid: String): OnLineConfirmPayActivity {
        online.type(R.id.edit_online_pay_account, "chantaiman")
        online.click(R.id.tv_online_pay_get_card_no)
        // The card list appears in an alert dialog only after the account lookup answers, so the
        // test waits until it is showing rather than reading it at once.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Picks position 1, the second card in the list; the next line checks that it is the one
        // ending 5678.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 1)
        assertEquals("6250 **** **** 5678", online.text(R.id.edit_online_pay_card_no))
        online.click(R.id.btn_online_pay_next)

        val confirm = started(online, OnLineConfirmPayActivity::class.java)
        confirm.type(R.id.edit_online_password, "123456")
        confirm.type(R.id.edit_online_phonenum, "62345678")
        confirm.click(R.id.btn_online_sms_code)
        // The stub records an SMS code for this uuid only once the request from the button
        // arrives, so the test waits before typing it.
        waitFor { Taifung.smsCode(uuid) != null }
        confirm.type(R.id.edit_online_sms_code, Taifung.smsCode(uuid))
        // Returns the confirm screen after "next", so callers can read the outcome screen it
        // starts through started().
        confirm.click(R.id.btn_online_pay_next)
        return confirm
    }

    /** Pays by Taifung card: the express cashier opens and shows the customer's express card. */
    private fun expressCashier(cashier: PayingActivity): ExpressCashierActivity {
        pay(cashier, "大豐銀行卡支付")
        val express = started(cashier, ExpressCashierActivity::class.java)
        // The card number is filled in only after the cashier has loaded, so a caller reading it
        // sooner would see an empty string.
        waitFor { express.text(R.id.edit_express_cashier_card_no).isNotEmpty() }
        return express
    }

    /** Goes on from the express cashier to its confirm screen. */
    private fun confirmOf(express: ExpressCashierActivity): ExpConfirmPayActivity {
        express.click(R.id.btn_express_cashier_next)
        return started(express, ExpConfirmPayActivity::class.java)
    }

    @Test
    fun unionPayOpensTheSdkAndOnlinePayWalksCardTermsPhoneAndSmsToTheFailureScreen() {
        val (_, cashier) = openCashier()
        pay(cashier, "銀聯支付")
        val express = started(cashier, ExpressCashierActivity::class.java)
        // The order number is filled in asynchronously; it must match the order's sn.
        waitFor { express.text(R.id.text_cashier_order_no).isNotEmpty() }
        assertEquals(order()["sn"].asString, express.text(R.id.text_cashier_order_no))
        assertEquals("iFood Macau", express.text(R.id.text_cashier_shop_name))
        express.click(R.id.text_express_cashier_other_pay)
        // "Other pay" leaves the express cashier for the plain CashierActivity, whose pay-type
        // rows arrive later, hence the wait on childCount.
        val plain = started(express, CashierActivity::class.java)
        waitFor { plain.findViewById<LinearLayout>(R.id.ll_cashier_taifung_pay_type).childCount > 0 }
        // the UnionPay app is asked to pay the gateway's transaction
        plain.click(R.id.ll_cashier_taifung_union)
        var union: Intent? = null
        // nextStartedActivity removes the intent it returns, so `also` captures it in the same
        // call that tests it for null; a second call would not see it again.
        waitFor { shadowOf(plain).nextStartedActivity?.also { union = it } != null }
        assertEquals("com.unionpay.uppay", union!!.component!!.packageName)
        // The tn extra handed to the UnionPay app must be exactly 20 characters.
        assertEquals(20, union!!.getStringExtra("tn")!!.length)
        // The first pay-type row leads to online banking, OnlinePayActivity.
        plain.findViewById<LinearLayout>(R.id.ll_cashier_taifung_pay_type).getChildAt(0).performClick()

        val online = started(plain, OnlinePayActivity::class.java)
        online.click(R.id.text_online_protocol)
        val terms = started(online, PactActivity::class.java)
        val pact = shadowOf(terms.findViewById<WebView>(R.id.webview_check_pact))
        // The terms page arrives through loadDataWithBaseURL once fetched, so the shadow's record
        // stays null until then.
        waitFor { pact.lastLoadDataWithBaseURL != null }
        assertTrue(pact.lastLoadDataWithBaseURL.data.contains("Online banking payment terms"))
        // The uuid comes from the express cashier's intent because the whole flow belongs to that
        // one payment.
        val confirm = payOnline(online, express.intent.getStringExtra("uuid")!!)

        // No markPaid was called for this uuid, so the confirm step ends on FailedPayActivity.
        val failed = started(confirm, FailedPayActivity::class.java)
        failed.click(R.id.taifung_titlebar_iv_left)
        closeFinished()
        waitFor { toast() == "支付失敗" }
        // The failure toast shows in the app, and processing_status stays "1".
        assertEquals("1", order()["processing_status"].asString)
    }

    @Test
    fun expressPayWithThePaidSwitchEndsOnTheSuccessScreenAndTheDetailShowsPaid() {
        val (detail, cashier) = openCashier()
        val express = expressCashier(cashier)
        Taifung.markPaid(express.intent.getStringExtra("uuid"))
        // The amount shown is total minus 5 truncated by toBigInteger toward zero; for example, a
        // total of 63.5 would give 58.5 and show "58".
        assertEquals("6250 **** **** 1234", express.text(R.id.edit_express_cashier_card_no))
        // Taifung takes 5 off
        assertEquals((order()["total"].asBigDecimal - 5.toBigDecimal()).toBigInteger().toString(),
            express.text(R.id.text_cashier_amt_big))
        val confirm = confirmOf(express)
        confirm.type(R.id.edit_express_password, "123456")
        confirm.click(R.id.btn_express_pay_next)
        val success = started(confirm, SuccessPayActivity::class.java)
        success.click(R.id.btn_success_pay_close)
        closeFinished()
        waitFor { toast() == "支付成功" }
        // A successful payment also finishes the app's cashier.
        assertTrue(cashier.isFinishing)
        // Advances the main looper by 300 ms so work posted with a delay after payment runs before
        // the detail screen is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor { detail.order_status.text == detail.getString(R.string.all_order_paid) }
        assertEquals("2", order()["processing_status"].asString)
    }

    @Test
    fun expressPayOpenedAfterAPaymentIsOfferedWithThatCardOnTheNextOrder() {
        // taifungCards is the stub server's live state, so deep copies are taken before card 0 is
        // edited, and the finally block puts them back for later tests.
        val cards = server.state().taifungCards
        val saved = cards.map { it.deepCopy() }
        // With card 0 not set up for express pay, choosing the card method opens the plain
        // CashierActivity instead of ExpressCashierActivity.
        cards[0].addProperty("express", false)
        try {
            val (_, cashier) = openCashier()
            pay(cashier, "大豐銀行卡支付")
            val plain = started(cashier, CashierActivity::class.java)
            val uuid = plain.intent.getStringExtra("uuid")!!
            Taifung.markPaid(uuid)
            waitFor { plain.findViewById<LinearLayout>(R.id.ll_cashier_taifung_pay_type).childCount > 0 }
            plain.findViewById<LinearLayout>(R.id.ll_cashier_taifung_pay_type).getChildAt(0).performClick()
            // The uuid was marked paid above, so this online payment ends on SuccessPayActivity.
            val confirm = payOnline(started(plain, OnlinePayActivity::class.java), uuid)

            val success = started(confirm, SuccessPayActivity::class.java)
            success.click(R.id.text_success_open_express)
            val open = started(success, OpenExpressActivity::class.java)
            waitFor { open.text(R.id.text_open_express_card_no).isNotEmpty() }
            // The code sent for the payment is kept, so the wait below can tell when "get again"
            // has issued a different one for the same uuid.
            val paySms = Taifung.smsCode(uuid)
            open.click(R.id.btn_open_express_get_again)
            waitFor { Taifung.smsCode(uuid) != paySms }
            open.type(R.id.edit_open_express_verification_code, Taifung.smsCode(uuid))
            open.type(R.id.edit_open_express_password, "246810")
            open.type(R.id.edit_open_express_confirm_password, "246810")
            open.click(R.id.btn_open_express_confirm)
            // Opening express pay finishes its screen and then toasts.
            waitFor { open.isFinishing }
            assertEquals("Express pay is open", ShadowToast.getTextOfLatestToast())

            // Marks the paid order deleted and sets up another unpaid order for the second
            // checkout.
            order().addProperty("deleted", true)
            unpaidOrder()
            val (_, next) = openCashier()
            val express = expressCashier(next)
            // The card just used online, ending 5678, is now the one the express cashier offers.
            assertEquals("6250 **** **** 5678", express.text(R.id.edit_express_cashier_card_no))
        } finally {
            // Writes the saved copies back by index, so the stub's card list is restored even when
            // an assertion fails.
            saved.forEachIndexed { i, card -> cards[i] = card }
        }
    }

    @Test
    fun aPayRequestLostOnTheWayIsToldOnTheConfirmScreen() {
        val (_, cashier) = openCashier()
        val confirm = confirmOf(expressCashier(cashier))
        confirm.type(R.id.edit_express_password, "123456")
        // The wait stays inside the block, so the pay request is sent and fails while the server
        // is still down.
        withServerDown {
            confirm.click(R.id.btn_express_pay_next)
            waitFor { ShadowToast.shownToastCount() == 1 }
        }
        assertEquals(confirm.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast())
        // A failed request leaves the confirm screen in place and starts nothing.
        assertNull(shadowOf(confirm).nextStartedActivity)
    }

    @Test
    fun wrongPasswordsKeepTheConfirmScreenUntilAPictureCodeIsAskedAndClosingTheSdkCancels() {
        val (_, cashier) = openCashier()
        val express = expressCashier(cashier)
        val confirm = confirmOf(express)
        // Three wrong passwords in a row. Waiting for toast count it + 1 ties each assertion to
        // its own attempt, not to an earlier toast.
        repeat(3) {
            confirm.type(R.id.edit_express_password, "000000")
            confirm.click(R.id.btn_express_pay_next)
            waitFor { ShadowToast.shownToastCount() == it + 1 }
            assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast())
        }
        // After the third failure the picture-code row appears, and the stub holds a picture code
        // for this uuid.
        waitFor { confirm.findViewById<View>(R.id.ll_exp_imgcode).visibility == View.VISIBLE }
        assertNotNull(Taifung.pictureCode(express.intent.getStringExtra("uuid")))
        assertNull(shadowOf(confirm).nextStartedActivity)

        // Backing out of both SDK screens cancels the payment: the app shows the cancelled toast
        // and processing_status stays "1".
        confirm.click(R.id.taifung_titlebar_iv_left)
        express.click(R.id.taifung_titlebar_iv_left)
        closeFinished()
        waitFor { toast() == "支付已取消" }
        assertEquals("1", order()["processing_status"].asString)
    }
}
