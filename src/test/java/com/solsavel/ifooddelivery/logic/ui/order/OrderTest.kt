package com.solsavel.ifooddelivery.logic.ui.order

import android.app.Activity
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.JsonObject
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.biz.merchant.CartDbManager
import com.solsavel.ifooddelivery.logic.data.store.CartDao
import com.solsavel.ifooddelivery.logic.ui.home.activity.MainActivity
import com.solsavel.ifooddelivery.logic.ui.home.fragment.MainFragment
import com.solsavel.ifooddelivery.logic.ui.order.activity.OrderDetailActivity
import com.solsavel.ifooddelivery.logic.ui.order.adapter.AllOrderNewRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.order.adapter.RatingOrderRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.order.adapter.RefundOrderRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.order.fragment.AllOrderFragmentProvider
import com.solsavel.ifooddelivery.logic.ui.order.fragment.OrderFragment
import kotlinx.android.synthetic.main.activity_order_detail_layout.*
import kotlinx.android.synthetic.main.main_fragment.*
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The order tests start from the stand-in server's seed, signed in as its user 62345678 (orders 1001-1004)
 * the way the app's sign-in stores a session.
 */
abstract class OrderTest : AppTest() {

    @Before
    fun seedAndSignIn() {
        withServerDown {} // back with its seed
        signIn()
    }

    /** waitFor with the main looper's clock moving too, for the app's delayed posts (reloads after an action). */
    fun await(done: () -> Boolean) = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    fun order(id: String): JsonObject = server.state().orders.first { it["order_id"].asString == id }

    fun status(id: String): String = order(id)["processing_status"].asString

    /** The stored cart of a merchant, as the store page keeps it: food id to count. */
    fun putCart(merchantId: String, vararg foods: Pair<String, Int>) {
        val cart = CartDbManager(RuntimeEnvironment.getApplication())
        cart.open()
        foods.forEach { (id, count) ->
            cart.saveCartFood(CartDao().apply {
                cartMerchantID = merchantId
                cartFoodID = id
                cartFoodCount = count
            })
        }
        cart.close()
    }

    fun cart(merchantId: String): Map<String, Int> = storedCart(merchantId).associate { it.cartFoodID to it.cartFoodCount }

    fun ordersTab(): OrderFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.first { it is MainFragment } as MainFragment
        home.navigation.getChildAt(1).performClick()
        return home.childFragmentManager.fragments.first { it is OrderFragment } as OrderFragment
    }

    inline fun <reified T : Fragment> OrderFragment.tab(): T = childFragmentManager.fragments.first { it is T } as T

    fun list(fragment: Fragment): RecyclerView = fragment.view!!.findViewById(R.id.swipe_target)

    fun ids(fragment: Fragment): List<String?> = when (val adapter = list(fragment).adapter) {
        is AllOrderNewRecyclerViewAdapter -> adapter.mList.map { it.order_id }
        is RatingOrderRecyclerViewAdapter -> adapter.mList.map { it.order_id }
        is RefundOrderRecyclerViewAdapter -> adapter.mList.map { it.order_id }
        else -> listOf()
    }

    /** The order's row, once loaded, in tab T of the Orders tab. */
    inline fun <reified T : Fragment> orderRow(orderId: String, tab: OrderFragment = ordersTab()): View {
        val fragment = tab.tab<T>()
        waitFor { ids(fragment).contains(orderId) }
        return list(fragment).row(ids(fragment).indexOf(orderId))
    }

    /** The order's detail as a tap on its row in All opens it, loaded. */
    fun detail(orderId: String): OrderDetailActivity {
        val row = orderRow<AllOrderFragmentProvider>(orderId)
        row.performClick()
        val activity = started(row.context as Activity, OrderDetailActivity::class.java)
        waitFor { activity.tv_order_number.text.toString() == order(orderId)["sn"].asString }
        return activity
    }

    /** Answers the question dialog (CustomDialog) last shown with its commit button. */
    fun sayYes() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_commit).performClick()
    }

    /** The row at position, with the list laid out at 1080x1920 px. */
    fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
}
