/*
 * Pays through the SDK's H5 cashier, which opens as a WebView inside a popup window. h5Cashier
 * reads the page by fetching the WebView's last URL itself. press replays the MacauPaySdk calls
 * found in a button's onclick on the registered JsInterface instead of running the script. Neither
 * payment completes, so each test ends on a failure or cancel toast.
 */
package com.solsavel.ifooddelivery.logic.ui.payment

import android.os.Looper
import android.webkit.WebView
import com.pelsaro.pay.sdk.util.JsInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.net.URL

class MacauPayTest : PaymentTest() {

    /** The SDK's H5 cashier: its WebView and the page at its URL, fetched as the WebView would. */
    private fun h5Cashier(): Pair<WebView, String> {
        var web: WebView? = null
        waitFor { (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView as? WebView)?.also { web = it } != null }
        return web!! to URL(shadowOf(web).lastLoadedUrl).readText()
    }

    /** Runs the page's MacauPaySdk calls of the button labelled label, as its onclick does. */
    private fun press(web: WebView, page: String, label: String) {
        // Takes the onclick of the button whose text is label, and turns &quot; into plain quotes
        // so the call regex can match.
        val onclick = Regex("""onclick="([^"]*)">$label<""").find(page)!!.groupValues[1].replace("&quot;", "\"")
        val sdk = shadowOf(web).getJavascriptInterface("MacauPaySdk") as JsInterface
        // Each match yields a method name and an optional quoted argument. payCallBack gets the
        // argument; any other name is sent to closePay.
        Regex("""MacauPaySdk\.(\w+)\('?([^')]*)'?\)""").findAll(onclick).forEach {
            if (it.groupValues[1] == "payCallBack") sdk.payCallBack(it.groupValues[2]) else sdk.closePay()
        }
        // Idling runs whatever the callbacks posted to the main looper before the toast is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun macauPayGetsTheSignedOrderAndAnUnpaidPaymentComesBackFailed() {
        val (_, cashier) = openCashier()
        pay(cashier, "澳門通支付")
        val (web, page) = h5Cashier()
        // MacauPay takes 2.5 off
        val charge = order()["total"].asBigDecimal - "2.5".toBigDecimal()
        assertTrue(page, page.contains("Wong Chi Kei<br>MOP $charge<br>Not paid yet"))
        press(web, page, "Pay")
        assertEquals("支付失敗", toast())
        assertEquals("1", order()["processing_status"].asString)
    }

    @Test
    fun aliPayClosedWithoutPayingComesBackCancelled() {
        val (_, cashier) = openCashier()
        pay(cashier, "支付寶支付")
        val (web, page) = h5Cashier()
        press(web, page, "Close")
        assertEquals("支付已取消", toast())
    }
}
