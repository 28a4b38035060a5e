/*
 * Runs checkout for store 4 with a stored cart of foods 401 and 402 through OrderCommitActivity
 * against the stub server. checkoutIntent opens the store page and takes the intent its settlement
 * button starts, so the commit screen gets the same extras the app builds; checkout then waits
 * until a total is shown. Sub-screens for red packets, remarks and the pickup phone are started by
 * hand from the recorded intents and their results fed back, and each placed order is read from
 * the server's orders list.
 */
package com.solsavel.ifooddelivery.logic.ui.order

import android.app.Activity
import android.content.Intent
import android.view.View
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.me.redpacket.activity.CommitRedPacketActivity
import com.solsavel.ifooddelivery.logic.ui.order.activity.OrderCommitActivity
import com.solsavel.ifooddelivery.logic.ui.order.activity.OrderDetailActivity
import com.solsavel.ifooddelivery.logic.ui.order.activity.OrderRemarkActivity
import com.solsavel.ifooddelivery.logic.ui.order.activity.OrderSelfTakeTelActivity
import com.solsavel.ifooddelivery.logic.ui.location.activity.AddNewAddressActivity
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_commit_red_packet.*
import kotlinx.android.synthetic.main.activity_order_commit.*
import kotlinx.android.synthetic.main.activity_order_remark.et_order_remark
import kotlinx.android.synthetic.main.activity_self_take_tel.cet_tel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class OrderCommitActivityTest : OrderTest() {

    /** The store page's checkout with the stored cart, as the app builds it. */
    private fun checkoutIntent(merchantId: String): Intent {
        val store = Robolectric.buildActivity(MerchantActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
                MerchantActivity::class.java).putExtra(StringKeys.merchantsIdKey, merchantId)).setup().get()
        val settlement = store.findViewById<View>(R.id.settlement)
        waitFor { settlement.isShown }
        settlement.performClick()
        val intent = shadowOf(store).nextStartedActivity
        assertEquals(OrderCommitActivity::class.java.name, intent.component!!.className)
        return intent
    }

    private fun checkout(merchantId: String): OrderCommitActivity {
        val activity = Robolectric.buildActivity(OrderCommitActivity::class.java, checkoutIntent(merchantId)).setup().get()
        // An empty total means prices have not arrived yet; every test reads the total, so this
        // wait comes first.
        waitFor { activity.tv_total.text.isNotEmpty() }
        return activity
    }

    @Test
    fun aCartOfTwoFoodsIsPricedAndCommittedWithRedPacketRemarkAndCash() {
        putCart("4", "401" to 1, "402" to 1)
        val activity = checkout("4")
        // 118 less its 20% + 78, packaging 7, delivery 12
        assertEquals("MOP 191.4", activity.tv_total.text.toString())
        assertEquals("海洋花園 3/F A", activity.tv_address_title.text.toString())

        activity.ll_red_packet.performClick()
        val packets = started(activity, CommitRedPacketActivity::class.java)
        // Picking the first red packet takes 15 off: 191.4 − 15 = 176.4.
        packets.recycler_view.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { activity.tv_total.text.toString() == "MOP 176.4" }

        activity.ll_remark.performClick()
        val ask = shadowOf(activity).nextStartedActivityForResult
        // The remark screen is built from the recorded intent, and its result is handed back by
        // receiveResult.
        val remark = Robolectric.buildActivity(OrderRemarkActivity::class.java, ask.intent).setup().get()
        remark.et_order_remark.setText("Ring twice")
        remark.findViewById<View>(R.id.btn_commit).performClick()
        shadowOf(activity).receiveResult(ask.intent, shadowOf(remark).resultCode, shadowOf(remark).resultIntent)
        // The second payment option is sent as payment_method 3, while the default in the next
        // test is 1.
        activity.ll_payments.getChildAt(1).performClick()
        activity.btn_commit.performClick()

        waitFor { activity.isFinishing }
        val placed = server.state().orders.last()
        assertEquals("3", placed["payment_method"].asString)
        assertEquals("Ring twice", placed["remark"].asString)
        // The server stores the total with two decimals, 176.40, while the screen shows 176.4.
        assertEquals("176.40", placed["total"].asString)
        assertEquals("1", placed["red_envelope_id"].asString)
        assertEquals("海洋花園", placed["building"].asString)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(placed["order_id"].asString, detail.getStringExtra(StringKeys.orderIdKey))
    }

    @Test
    fun withoutAnAddressItAsksForOneAndSelfPickupTakesThePhone() {
        // Removes every address of cust_id 1 so the checkout has none to offer.
        val mine = server.state().addresses.filter { it["cust_id"].asString == "1" }
        server.state().addresses.removeAll(mine)
        putCart("4", "401" to 1, "402" to 1)
        val activity = checkout("4")
        assertEquals("Please choose a delivery address", activity.tv_address_title.text.toString())
        activity.btn_commit.performClick()
        assertEquals("Please choose a delivery address", toast())
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AddNewAddressActivity::class.java.name, ask.intent.component!!.className)
        // One address is put back before the result returns, so the reload finds it and shows its
        // title.
        server.state().addresses.add(mine[0])
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null)
        waitFor { activity.tv_address_title.text.toString() == "嘉路米耶花園大廈 12/F B" }

        activity.rb_self_pickup.performClick()
        // Self pickup drops the 12 delivery fee: 191.4 − 12 = 179.4.
        waitFor { activity.tv_total.text.toString() == "MOP 179.4" }
        // The pickup phone starts filled in and is then replaced through OrderSelfTakeTelActivity;
        // the order carries the new one.
        assertEquals("62345678", activity.tv_self_take_tel.text.toString())
        activity.ll_self_take_tel.performClick()
        val telAsk = shadowOf(activity).nextStartedActivityForResult
        val tel = Robolectric.buildActivity(OrderSelfTakeTelActivity::class.java, telAsk.intent).setup().get()
        tel.cet_tel.setText("66778899")
        tel.findViewById<View>(R.id.btn_commit).performClick()
        shadowOf(activity).receiveResult(telAsk.intent, shadowOf(tel).resultCode, shadowOf(tel).resultIntent)
        activity.btn_commit.performClick()

        waitFor { activity.isFinishing }
        val placed = server.state().orders.last()
        // Self pickup is sent as delivery_type 3 with the default payment_method 1, and the screen
        // started next is flagged as paying.
        assertEquals("3", placed["delivery_type"].asString)
        assertEquals("66778899", placed["tel"].asString)
        assertEquals("1", placed["payment_method"].asString)
        assertTrue(shadowOf(activity).nextStartedActivity.getBooleanExtra(StringKeys.isPayingKey, false))
    }

    @Test
    fun aFoodTakenOffSaleClosesTheCheckout() {
        putCart("4", "401" to 1, "402" to 1)
        // The intent is taken while both foods are on sale, so the store page can start checkout;
        // only then is the second food of the first category marked off sale.
        val intent = checkoutIntent("4")
        server.state().merchants.first { it["merchants_id"].asString == "4" }["categories"].asJsonArray[0]
                .asJsonObject["foods"].asJsonArray[1].asJsonObject.addProperty("on_sale", false)
        val activity = Robolectric.buildActivity(OrderCommitActivity::class.java, intent).setup().get()
        // Opening checkout with an off-sale food closes the screen with a toast.
        waitFor { activity.isFinishing }
        assertEquals("Dish no longer available", toast())
    }
}
