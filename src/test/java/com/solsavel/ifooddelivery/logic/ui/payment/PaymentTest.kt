package com.solsavel.ifooddelivery.logic.ui.payment

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.ui.order.activity.OrderDetailActivity
import com.solsavel.ifooddelivery.logic.ui.payment.controller.PayingActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Signed in as customer 1 with a new unpaid online order. The screen is tall enough for every
 * cashier row.
 */
@Config(qualifiers = "h1200dp")
abstract class PaymentTest : AppTest() {

    lateinit var orderId: String

    @Before
    fun unpaidOrder() {
        val token = signIn()
        val body = """{"token":"$token","merchant_id":"1","payment":"1","self_pickup":"1","tel":"62345678",
            "foods":[{"food_id":"105","num":"3"}]}"""
        orderId = ApiFactory.orderApi.orderCommit(RequestBody.create(MediaType.parse("application/json"), body))
            .blockingFirst().data!!.order_id!!
    }

    private val methods = mutableListOf<Pair<JsonObject, JsonObject>>()

    /** Changes a payment method of the server until the test ends. */
    fun setMethod(gateway: String, key: String, value: Any) {
        val method = server.state().payment_methods.first { it["gateway"].asString == gateway }
        methods.add(method to method.deepCopy())
        method.add(key, Gson().toJsonTree(value))
    }

    /** Leaves the server's data as other tests expect it. */
    @After
    fun restore() {
        server.state().orders.firstOrNull { it["order_id"].asString == orderId }?.addProperty("deleted", true)
        methods.reversed().forEach { (method, was) -> was.entrySet().forEach { method.add(it.key, it.value) } }
    }

    fun order() = server.state().orders.first { it["order_id"].asString == orderId }

    /** The order's detail as the Orders list opens it for "pay", and the cashier it opens. */
    fun openCashier(): Pair<OrderDetailActivity, PayingActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java)
            .putExtra(StringKeys.orderIdKey, orderId)
            .putExtra(StringKeys.isPayingKey, true)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        val cashier = started(detail, PayingActivity::class.java)
        waitFor { cashier.findViewById<TextView>(R.id.paying_vendor_name_textView).text.isNotEmpty() }
        return detail to cashier
    }

    fun rowTitled(cashier: PayingActivity, title: String): View {
        val rows = cashier.findViewById<RecyclerView>(R.id.paying_recyclerView)
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.paying_method_title).text == title }
    }

    /** Picks the cashier's row titled title and pays with it. */
    fun pay(cashier: PayingActivity, title: String) {
        rowTitled(cashier, title).performClick()
        cashier.findViewById<View>(R.id.ll_paying_submit).performClick()
    }

    fun dialogText(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.tv_content)?.text?.toString()

    /** The screen comes back to the front after another one covered it. */
    fun comesBack(screen: Activity) {
        screens.first { it.get() === screen }.pause().stop().restart().start().resume()
    }

    /** Destroys the screens that finished, as Android would. */
    fun closeFinished() {
        screens.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        idle()
    }
}
