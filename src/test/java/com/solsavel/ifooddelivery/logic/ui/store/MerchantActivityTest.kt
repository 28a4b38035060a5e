/*
 * Exercises the store page (MerchantActivity) under Robolectric against the stub server's merchant
 * data. It covers opening a store from the home list, closed and out-of-area stores, the cart with
 * its packaging, offers and item discounts, the checkout rules, likes, the brief and the stored
 * cart. The tests use StoreTest helpers such as open, add, food, tap, dialogText, dialogTap and
 * leave. Several tests first edit merchant(...) JSON so that the next open sees the change.
 * cartLines and nextStarted turn the cart list and the queue of started intents into plain values
 * for the assertions.
 */
package com.solsavel.ifooddelivery.logic.ui.store

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonArray
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.IntentConst
import com.solsavel.ifooddelivery.logic.data.store.EventBusEntity
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity
import com.solsavel.ifooddelivery.logic.ui.home.activity.MainActivity
import com.solsavel.ifooddelivery.logic.ui.location.activity.UserShippingAddressActivity
import com.solsavel.ifooddelivery.logic.ui.login.activity.GetCodeActivity
import com.solsavel.ifooddelivery.logic.ui.me.collection.CollectionActivity
import com.solsavel.ifooddelivery.logic.ui.order.activity.OrderCommitActivity
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantBriefActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_merchant.*
import kotlinx.android.synthetic.main.activity_merchant_brief.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

class MerchantActivityTest : StoreTest() {

    /**
     * Subscribes to the event that asks the menu to scroll to a required section, and keeps the
     * categoryID it carries in `to`.
     */
    class ScrollTarget {
        var to: String? = null
        @Subscribe fun on(event: EventBusEntity.ScrollToRequiredSectionEvent) { to = event.categoryID }
    }

    /**
     * Robolectric removes the intent it returns, so each call sees only activities started since
     * the last call, and gets null if there are none.
     */
    private fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity

    /**
     * Formats each cart row as "name num money". Every adapter item is cast to Food, so the list
     * is expected to hold only food lines, packaging included.
     */
    private fun cartLines(store: MerchantActivity) = (0 until store.shopping_cart_list_view.adapter.count)
        .map { store.shopping_cart_list_view.adapter.getItem(it) as MerchantEntity.Category.Food }
        .map { "${it.food_name} ${it.num} ${it.money}" }

    @Test
    fun aRowOfTheHomeListOpensItsStore() {
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
                .putExtra(IntentConst.IS_LANGUAGE_CHANGE, true)
                .putExtra(StringKeys.latKey, "22.1936").putExtra(StringKeys.lngKey, "113.5398")
                .putExtra(StringKeys.locationManagerAddressKey, "Senado Square")).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.swipe_target)
        // The home list fills asynchronously; more than two items means store rows have arrived.
        waitFor { list.adapter != null && list.adapter!!.itemCount > 2 }
        var row: View? = null
        // Scans the rows from position 2 onward. Measuring and laying out at 480x4000 binds a view
        // holder for each position, and the last row whose name matches is kept.
        for (p in 2 until list.adapter!!.itemCount) {
            list.scrollToPosition(p)
            list.measure(0, 0); list.layout(0, 0, 480, 4000)
            val v = list.findViewHolderForAdapterPosition(p)?.itemView
            if (v?.findViewById<TextView>(R.id.tv_home_item_name)?.text == "Wong Chi Kei") row = v
        }
        row!!.performClick()
        // Opens the store with the intent the row click started, rather than with a fresh one.
        val store = open("1", intent = nextStarted(main))
        assertEquals("Wong Chi Kei", store.merchant_name.text.toString())
        assertEquals("Delivered by iFood", store.shop_delivery_type.text.toString())
        assertEquals("Closed on the first day of Lunar New Year.", store.merchant_announce.text.toString())
        assertEquals(listOf("Menu", "Reviews", "Info"), texts(store.group_rb, store.evaluate_rb, store.store_rb))
        // Items that are not Food map to null, so the nulls mark the category header rows between
        // the foods.
        val menu = (0 until menu(store).adapter.count).map { (menu(store).adapter.getItem(it) as? MerchantEntity.Category.Food)?.food_name }
        assertEquals(listOf(null, "Shrimp Roe Noodles", null, "Wonton Noodles", "Shrimp Roe Noodles", null, "Pork Congee", null, "Milk Tea"), menu)
        assertEquals(View.VISIBLE, store.cart_bar.visibility)
        store.store_rb.performClick()
        assertEquals(2, store.pager.currentItem)
        // Switching to the Info tab, pager item 2, hides the cart bar with INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, store.cart_bar.visibility)
    }

    @Test
    fun aClosedStoreShowsItsDialogAndNoCartBarAndAFarAddressOffersToChangeIt() {
        // Store 3 is closed: a dialog opens, the closed bar replaces the cart bar, and cancelling
        // the dialog closes the page.
        val closed = open("3")
        assertEquals("Closed", dialogText(R.id.message_dialog_title))
        assertEquals(View.GONE, closed.cart_bar.visibility)
        assertEquals(View.VISIBLE, closed.is_close_bar.visibility)
        dialogTap(R.id.message_dialog_cancel)
        assertTrue(closed.isFinishing)
        leave(closed)

        // The same store opened at these coordinates lies outside its delivery area, and
        // confirming the dialog opens the address picker.
        val far = open("1", 22.1177, 113.5589)
        assertEquals("Your address is outside this shop's delivery area", dialogText(R.id.message_dialog_content))
        dialogTap(R.id.message_dialog_confirm)
        val picker = started(far, UserShippingAddressActivity::class.java)
        val places = picker.findViewById<RecyclerView>(R.id.recycler_address)
        waitFor { places.childCount > 0 }
        // The dialog count is taken before the address is picked. The same count afterwards shows
        // that the new address raised no further out-of-area dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        places.getChildAt(0).performClick()
        waitFor { far.merchant_loading_view.visibility == View.GONE }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(View.VISIBLE, far.cart_bar.visibility)
    }

    /** Adds Wonton Noodles from its specification dialog as the default Regular + Egg, then as Large + Egg, checking each price. */
    private fun addWontonRegularThenLarge(store: MerchantActivity, regular: String, large: String) {
        // The specification dialog opens on its defaults. The first cart tap adds that line, and
        // choose(0, 1) switches the first attribute to its second option before adding again.
        tap(food(store, "Wonton Noodles"), R.id.food_select_btn)
        assertEquals(regular, dialogText(R.id.food_specification_price))
        dialogTap(R.id.food_specification_btn_cart)
        choose(0, 1)
        assertEquals(large, dialogText(R.id.food_specification_price))
        dialogTap(R.id.food_specification_btn_cart)
        // Dismisses the dialog so later taps reach the page.
        dialog().dismiss()
    }

    @Test
    fun foodsAndSpecificationsFillTheCartWhichSurvivesLeavingAndClears() {
        var store = open("1")
        repeat(2) { add(store, "Pork Congee") }
        add(store, "Milk Tea")
        // Two congees show as 2 on the congee row.
        assertEquals("2", text(food(store, "Pork Congee"), R.id.item_product_shopping_num))
        // 84 + 22 + packaging 4 = 110, MOP 10 off over 100; minimum order 50 reached; delivery 15 below 150
        assertEquals(listOf("3", "MOP 100", "MOP 110", "Delivery MOP 15 | Self pickup"),
            texts(store.shopping_num, store.shopping_cart_price, store.shopping_cart_origin_price, store.deliverCost))
        // The minimum-order hint is hidden and checkout is offered.
        assertEquals(View.GONE, store.from_delivery_fee.visibility)
        assertEquals(View.VISIBLE, store.settlement.visibility)

        tap(food(store, "Pork Congee"), R.id.item_product_btn_reduce)
        // The minimum does not count Milk Tea: one congee at 42 plus packaging 2 is 44, which is 6
        // short of 50. The total of 66 is below 100, so no MOP 10 off applies and the original
        // price is hidden.
        assertEquals(listOf("2", "MOP 66", "MOP 6 more to order"),
            texts(store.shopping_num, store.shopping_cart_price, store.from_delivery_fee))
        assertEquals(View.GONE, store.shopping_cart_origin_price.visibility)

        // Wonton Noodles: Regular + Egg by default (48 + 6), then Large + Egg (48 + 8 + 6)
        addWontonRegularThenLarge(store, "MOP 54", "MOP 62")
        assertEquals("2", text(food(store, "Wonton Noodles"), R.id.food_select_num))
        assertEquals(listOf("Pork Congee 1 42", "Milk Tea 1 22", "Wonton Noodles 1 54", "Wonton Noodles 1 62", "Packaging 3 6"), cartLines(store))
        // 186 - 10; minimum-order lines 164 reach free delivery
        assertEquals(listOf("4", "MOP 176", "Free delivery | Self pickup"),
            texts(store.shopping_num, store.shopping_cart_price, store.deliverCost))

        // The cart outlives the page: reopening shows the same count, price and per-row numbers.
        leave(store)
        store = open("1")
        assertEquals(listOf("4", "MOP 176"), texts(store.shopping_num, store.shopping_cart_price))
        assertEquals("1", text(food(store, "Pork Congee"), R.id.item_product_shopping_num))
        assertEquals("2", text(food(store, "Wonton Noodles"), R.id.food_select_num))

        // Clearing needs a confirm. It then hides the counters and empties the stored cart for
        // store 1.
        store.clear_all_layout.performClick()
        assertEquals("Clear the cart?", dialogText(R.id.message_dialog_content))
        dialogTap(R.id.message_dialog_confirm)
        assertEquals(View.INVISIBLE, store.shopping_num.visibility)
        assertEquals(View.INVISIBLE, food(store, "Pork Congee").findViewById<View>(R.id.item_product_shopping_num).visibility)
        assertTrue(storedCart("1").isEmpty())
    }

    @Test
    fun aStoreWhoseDetailsArriveBeforeItsMenuAddsToItsStoredCart() {
        // Leaves store 1's stored cart holding two lines, Pork Congee and Milk Tea.
        leave(open("1").also { add(it, "Pork Congee"); add(it, "Milk Tea") })
        // the page is first laid out, and its menu created, after the details were posted
        val page = Robolectric.buildActivity(MerchantActivity::class.java, storeIntent("1")).create().start().resume()
        val store = page.get()
        // The details have arrived once the loading view leaves VISIBLE. Only then is the page
        // made visible and the looper idled.
        waitFor { store.merchant_loading_view.visibility != View.VISIBLE }
        page.visible()
        idle()
        add(store, "Shrimp Roe Noodles")
        // 3 = the two stored items + 1, so the new line joined the stored cart instead of
        // replacing it.
        assertEquals("3", store.shopping_num.text.toString())
        tap(food(store, "Wonton Noodles"), R.id.food_select_btn)
        dialogTap(R.id.food_specification_btn_cart)
        // The dialog's add button counts a second unit of the line just added: the dialog shows 2
        // and the cart 5.
        dialogTap(R.id.food_specification_btn_add)
        assertEquals("2", dialogText(R.id.food_specification_num))
        assertEquals("5", store.shopping_num.text.toString())
    }

    @Test
    fun checkoutNeedsACartASignInAndTheRequiredCategories() {
        // Marks the third category required. Per the scroll comment below it is Drinks, and the
        // value is the string "1".
        merchant("1")["categories"].asJsonArray[2].asJsonObject.addProperty("is_required", "1")
        val store = open("1")
        store.settlement.performClick()
        // With an empty cart, checkout starts nothing.
        assertNull(nextStarted(store))

        repeat(2) { add(store, "Pork Congee") }
        store.settlement.performClick()
        // With items but no sign-in, checkout goes to GetCodeActivity.
        assertEquals(GetCodeActivity::class.java.name, nextStarted(store).component!!.className)

        signIn()
        store.settlement.performClick()
        assertEquals("Please add an item from each required category", dialogText(R.id.message_dialog_content))
        // the menu is asked to scroll to Drinks; Robolectric's smooth scroll never settles, so frames stay paused
        val scroll = ScrollTarget()
        EventBus.getDefault().register(scroll)
        ShadowChoreographer.setPaused(true)
        dialogTap(R.id.message_dialog_confirm)
        // The confirm tap posts the scroll event at once, carrying category id "13", and no order
        // screen starts.
        assertEquals("13", scroll.to)
        assertNull(nextStarted(store))

        add(store, "Milk Tea")
        store.settlement.performClick()
        val order = nextStarted(store)
        assertEquals(OrderCommitActivity::class.java.name, order.component!!.className)
        assertEquals("1", order.getStringExtra(StringKeys.merchantsIdKey))
        @Suppress("UNCHECKED_CAST")
        val foods = order.getSerializableExtra(StringKeys.foodsKey) as List<MerchantEntity.Category.Food>
        // Packaging travels as its own food with id -1: 2 units for the two congees, money 4, and
        // none for Milk Tea.
        assertEquals(listOf("103 2 84", "105 1 22", "-1 2 4"), foods.map { "${it.food_id} ${it.num} ${it.money}" })
    }

    @Test
    fun aSignedInUserLikesAndUnlikesTheStore() {
        val guest = open("4")
        guest.favorite.performClick()
        // A guest tapping the heart is sent to GetCodeActivity.
        assertEquals(GetCodeActivity::class.java.name, nextStarted(guest).component!!.className)
        leave(guest)

        signIn()
        // The collections list is opened first and must change live as the store is liked (2 → 3)
        // and unliked (3 → 2).
        val collections = Robolectric.buildActivity(CollectionActivity::class.java).setup().get()
        val list = collections.findViewById<RecyclerView>(R.id.swipe_target)
        waitFor { list.adapter!!.itemCount == 2 }
        val store = open("4")
        // A like counts only if the server's collections hold a row with cust_id "1" and
        // merchants_id "4".
        fun liked() = server.state().collections.any { it["cust_id"].asString == "1" && it["merchants_id"].asString == "4" }

        store.favorite.performClick()
        waitFor { liked() && list.adapter!!.itemCount == 3 }
        // The heart icon is checked through the resource id its drawable was created from.
        assertEquals(R.mipmap.ic_liked_theme_white, shadowOf(store.favorite.drawable).createdFromResId)
        store.favorite.performClick()
        waitFor { !liked() && list.adapter!!.itemCount == 2 }
        assertEquals(R.mipmap.ic_unlike_theme_white, shadowOf(store.favorite.drawable).createdFromResId)
    }

    @Test
    fun theHeaderOpensTheBrief() {
        val store = open("1")
        store.store_info_top.performClick()
        val brief = started(store, MerchantBriefActivity::class.java)
        assertEquals(listOf("Wong Chi Kei", "4.5", "Minimum order MOP 50", "Delivery MOP 15", "Hours: 00:00-23:59", "Spend 100, save 10"),
            texts(brief.merchant_brief_name, brief.merchant_brief_point, brief.merchant_brief_less_delivery_price,
                brief.merchant_brief_delivery_price, brief.merchant_brief_time, brief.merchant_brief_reduce_tv_content))
        // Clicking the brief's root layout closes only the brief; the store page stays open.
        assertEquals(View.GONE, brief.merchant_brief_new_layout.visibility)
        brief.merchant_brief_root_layout.performClick()
        assertTrue(brief.isFinishing)
        assertFalse(store.isFinishing)
    }

    @Test
    fun itemDiscountsStopAtTheirLimitAndShutOutOffersWhileOnlyNewUsersGetTheirOffer() {
        val store = open("1")
        // An empty cart shows the minimum order in the hint.
        assertEquals("Minimum order MOP 50", store.from_delivery_fee.text.toString())
        repeat(2) { add(store, "Shrimp Roe Noodles") }
        // Adding the second Shrimp Roe Noodles goes past the one-unit discount limit and raises
        // this toast.
        assertEquals("Only 1 per order at the discount price; more are charged in full", toast())
        // one at 48 and one at 60, packaging 4: 112 of 124, and no MOP 10 off over 100 on top
        assertEquals(listOf("Shrimp Roe Noodles 2 108", "Packaging 2 4"), cartLines(store))
        assertEquals(listOf("MOP 112", "MOP 124"), texts(store.shopping_cart_price, store.shopping_cart_origin_price))
        leave(store)

        // Store 3 is made open at any hour with state "1" and an empty business_times list.
        merchant("3").apply { addProperty("state", "1"); add("business_times", JsonArray()) }
        val guest = open("3")
        add(guest, "Crab Congee")
        // 88 + packaging 3, MOP 15 off a first order
        assertEquals(listOf("MOP 76", "MOP 91"), texts(guest.shopping_cart_price, guest.shopping_cart_origin_price))
        leave(guest)
        signIn() // user 1 has ordered before
        val known = open("3")
        // A user who has ordered before gets no first-order offer: the price stays 91 and the
        // original price is hidden.
        assertEquals("MOP 91", known.shopping_cart_price.text.toString())
        assertEquals(View.GONE, known.shopping_cart_origin_price.visibility)
    }

    @Test
    fun packagingSharedUnevenlyOverItsUnitsAddsNoOriginalPrice() {
        merchant("2").add("business_times", JsonArray()) // open whatever the hour
        val store = open("2")
        repeat(2) { add(store, "Egg Tart") }
        tap(food(store, "Iced Coffee"), R.id.food_select_btn)
        dialogTap(R.id.food_specification_btn_cart)
        dialog().dismiss()
        // packaging 0.5 + 0.5 + 1 over 3 units counts as its 2, not 3 times 0.67
        assertEquals(listOf("Egg Tart 2 24", "Iced Coffee 1 28", "Packaging 3 2"), cartLines(store))
        assertEquals("MOP 54", store.shopping_cart_price.text.toString())
        assertEquals(View.GONE, store.shopping_cart_origin_price.visibility)
    }

    @Test
    fun onlyTheLineSavingMostOfADiscountedFoodIsDiscountedAsTheCartListChangesLines() {
        // Wonton Noodles, the first food of the first category, gets a 0.5 discount on one unit,
        // so its dialog prices halve to 27 and 31.
        merchant("1")["categories"].asJsonArray[0].asJsonObject["foods"].asJsonArray[0].asJsonObject
            .apply { addProperty("discount", "0.5"); addProperty("purchase_num", "1") }
        val store = open("1")
        addWontonRegularThenLarge(store, "MOP 27", "MOP 31")
        // Regular + Egg 54 and Large + Egg 62: only the larger saving, 31, is given
        assertEquals(listOf("Wonton Noodles 1 54", "Wonton Noodles 1 31", "Packaging 2 4"), cartLines(store))
        // 54 + 31 + packaging 4 = 89, against the original 54 + 62 + 4 = 120.
        assertEquals(listOf("MOP 89", "MOP 120"), texts(store.shopping_cart_price, store.shopping_cart_origin_price))

        val lines = store.shopping_cart_list_view
        // Builds a fresh view for cart row 1 and taps its reduce button. The discounted line goes,
        // and the remaining Regular line now takes the discount: 54 → 27, packaging 2.
        tap(lines.adapter.getView(1, null, lines), R.id.item_food_cart_reduce)
        assertEquals(listOf("Wonton Noodles 1 27", "Packaging 1 2"), cartLines(store))
        // Adding to that line gives 2 units for 27 + 54 = 81, because purchase_num 1 keeps the
        // discount to one unit.
        tap(lines.adapter.getView(0, null, lines), R.id.item_food_cart_add)
        assertEquals(listOf("Wonton Noodles 2 81", "Packaging 2 4"), cartLines(store))
        // The menu row's count follows the edits made in the cart list.
        assertEquals("2", text(food(store, "Wonton Noodles"), R.id.food_select_num))
    }

    @Test
    fun storedLinesWhoseFoodOrChoiceIsGoneAreDroppedOnReopening() {
        var store = open("1")
        add(store, "Pork Congee")
        add(store, "Milk Tea")
        tap(food(store, "Wonton Noodles"), R.id.food_select_btn)
        dialogTap(R.id.food_specification_btn_cart)
        dialog().dismiss()
        leave(store)
        // Takes the foods of each category so the stub data can be changed after leaving the
        // store.
        val categories = merchant("1")["categories"].asJsonArray.map { it.asJsonObject["foods"].asJsonArray }
        // Milk Tea, the first drink, goes off sale.
        categories[2][0].asJsonObject.addProperty("on_sale", false)
        // The Wonton option chosen by default is removed from its second attribute.
        categories[0][0].asJsonObject["attrs"].asJsonArray[1].asJsonObject["models"].asJsonArray.remove(0)

        store = open("1")
        // On reopening, both stale lines are dropped with a toast. Only Pork Congee, food 103,
        // remains in the stored cart.
        assertEquals("Some items in your cart have changed and were removed", toast())
        assertEquals("1", store.shopping_num.text.toString())
        assertEquals(listOf("103"), storedCart("1").map { it.cartFoodID })
    }

    @Test
    fun withTheServerDownTheStorePageClosesWithANetworkError() = withServerDown {
        val store = open("1")
        assertTrue(store.isFinishing)
        assertEquals(store.getString(R.string.network_error), toast())
    }
}
