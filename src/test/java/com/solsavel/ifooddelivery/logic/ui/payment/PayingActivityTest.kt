/*
 * Tests PayingActivity, the cashier an unpaid order's detail opens. It covers the listed methods
 * and their discounts, the price after the chosen method's discount, the countdown, closing, and
 * the card path through PayDollarWebViewActivity. Card pages are followed without a browser:
 * payDollarPage posts the form the WebView was given to the form's action URL, and followScript
 * hands the script's redirect to the WebViewClient. Payments.markPaid decides whether the gateway
 * page and the cashier's later check report the order as paid.
 */
package com.solsavel.ifooddelivery.logic.ui.payment

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.payment.view.PayDollarWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Payments
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class PayingActivityTest : PaymentTest() {

    @Test
    fun theCashierListsTheServersMethodsCountsDownAndClosingLeavesTheOrderUnpaid() {
        val (_, cashier) = openCashier()
        val rows = cashier.findViewById<RecyclerView>(R.id.paying_recyclerView)
        // Reads each row's title and discount, using an empty string where the discount view is
        // hidden.
        val shown = (0 until rows.childCount).map { rows.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.paying_method_title).text.toString() to
                it.findViewById<TextView>(R.id.paying_method_discount).run { if (isShown) text.toString() else "" }
        }
        // WeChat Pay is not listed
        val offered = server.state().payment_methods.filter { it["enabled"].asBoolean && it["gateway"].asString != "wechat" }
        assertEquals(offered.map { it["name"].asString }, shown.map { it.first })
        assertEquals("支付立減$5", shown[0].second)
        assertEquals("支付立減$2.5", shown[4].second)
        // Row 1 has no discount, so its discount view is hidden.
        assertEquals("", shown[1].second)
        // the first method is chosen: its discount comes off the total
        assertEquals("MOP" + (order()["total"].asBigDecimal - 5.toBigDecimal()).stripTrailingZeros().toPlainString(),
            cashier.findViewById<TextView>(R.id.paying_price_textView).text)
        val countdown = cashier.findViewById<TextView>(R.id.paying_countdown_textView)
        // Just after opening, the clock reads 15 : 00 or 14 : ss, depending on the seconds since
        // createtime.
        assertTrue(countdown.text.toString(), countdown.text.matches(Regex("1[45] : \\d\\d")))

        cashier.findViewById<View>(R.id.payment_top_bar_close).performClick()
        assertTrue(cashier.isFinishing)
        assertEquals("1", order()["processing_status"].asString)
    }

    @Test
    fun eachMethodsDiscountComesOffTheTotalButNeverBelowOnePataca() {
        // A discount of 70 would take the price below one, so the cashier shows MOP1 and the
        // minimum tip.
        setMethod("unionpay", "discount", "70")
        val (_, cashier) = openCashier()
        val price = cashier.findViewById<TextView>(R.id.paying_price_textView)
        val tips = cashier.findViewById<TextView>(R.id.payment_minimum_mop_tips)
        val total = order()["total"].asBigDecimal
        fun choose(title: String) = rowTitled(cashier, title).performClick()

        choose("澳門通支付")
        assertEquals("MOP" + (total - "2.5".toBigDecimal()).stripTrailingZeros().toPlainString(), price.text)
        assertEquals(View.GONE, tips.visibility)
        choose("銀聯支付")
        assertEquals("MOP1", price.text)
        assertEquals(View.VISIBLE, tips.visibility)
        choose("Visa")
        // This row has no discount, so the price and the submit button both show the full total.
        assertEquals("MOP" + total.stripTrailingZeros().toPlainString(), price.text)
        assertEquals(View.GONE, tips.visibility)
        assertEquals("確認付款 MOP" + total.stripTrailingZeros().toPlainString(),
            cashier.findViewById<TextView>(R.id.paying_submitButton).text)
    }

    @Test
    fun atZeroTheCashierSaysTheTimeIsUpAndCloses() {
        // A createtime 15 minutes less 3 s ago leaves 3 s on the clock, so the timeout dialog
        // appears within the wait.
        order().addProperty("createtime", System.currentTimeMillis() / 1000 - 15 * 60 + 3)
        val (_, cashier) = openCashier()
        waitFor { dialogText() == "訂單支付超時" }
        assertEquals("00 : 00", cashier.findViewById<TextView>(R.id.paying_countdown_textView).text)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(cashier.isFinishing)
    }

    @Test
    fun theCashierClosesWithTheReasonWhenTheOrderCanNoLongerBePaid() {
        val (_, cashier) = openCashier()
        // The order is paid after the cashier opened. When the cashier comes back to the front it
        // closes with the response_order_unsupport_to_pay toast.
        Payments.markPaid(orderId)
        comesBack(cashier)
        waitFor { cashier.isFinishing }
        assertEquals(cashier.getString(R.string.response_order_unsupport_to_pay), toast())
    }

    /** The PayDollar screen's WebView and the page its form brings, fetched as the WebView would. */
    private fun payDollarPage(screen: PayDollarWebViewActivity): Pair<WebView, String> {
        // The WebView is the only child of the screen's content view.
        val web = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        val form = shadowOf(web).lastLoadDataWithBaseURL.data
        // Rebuilds the form's name and value pairs into a URL-encoded body. Html.fromHtml first
        // unescapes entities in each value, turning &amp; back into &.
        val body = Regex("""name="([^"]*)" value="([^"]*)"""").findAll(form).joinToString("&") {
            it.groupValues[1] + "=" + URLEncoder.encode(Html.fromHtml(it.groupValues[2]).toString(), "UTF-8")
        }
        // Setting doOutput makes the connection send the body by POST to the form's action URL, as
        // a submitted form would.
        val post = URL(Regex("""action="([^"]*)"""").find(form)!!.groupValues[1]).openConnection() as HttpURLConnection
        post.doOutput = true
        post.outputStream.use { it.write(body.toByteArray()) }
        return web to post.inputStream.reader().readText()
    }

    /** The WebView going on to where the page's script sends it. */
    private fun followScript(web: WebView, page: String) {
        // Reports the start of the page the script's location.href points to, which is how the
        // screen learns the outcome. Idling runs what that posts.
        shadowOf(web).webViewClient.onPageStarted(web, Regex("""location.href='([^']*)'""").find(page)!!.groupValues[1], null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun visaPostsTheOrdersFormToPayDollarThenTheCashierAsksAndChecksTheServer() {
        val (_, cashier) = openCashier()
        pay(cashier, "Visa")
        val screen = started(cashier, PayDollarWebViewActivity::class.java)
        // The order is marked paid before the form is posted, so the gateway page reads Paid.
        Payments.markPaid(orderId)
        val (web, page) = payDollarPage(screen)
        assertTrue(page, page.contains("Order $orderId, MOP ${order()["total"].asString}<br>Paid"))
        followScript(web, page)
        assertTrue(screen.isFinishing)
        // Back on the cashier, a dialog asks whether payment finished. Confirming makes the
        // cashier check the server, which now reports the order paid.
        assertEquals("支付是否已完成", dialogText())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_commit).performClick()
        waitFor { toast() == "支付成功" }
        assertTrue(cashier.isFinishing)
    }

    @Test
    fun anUnpaidMasterPaymentEndsOnThePayDollarFailPage() {
        val (_, cashier) = openCashier()
        pay(cashier, "Mastercard")
        val screen = started(cashier, PayDollarWebViewActivity::class.java)
        val (web, page) = payDollarPage(screen)
        // Without markPaid the page reads Not paid, and the order stays at status 1.
        assertTrue(page, page.contains("Not paid"))
        followScript(web, page)
        assertTrue(screen.isFinishing)
        assertEquals("支付失敗", toast())
        assertEquals("1", order()["processing_status"].asString)
    }
}
