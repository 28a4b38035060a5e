/*
 * Helpers shared by store-page tests. open() places the user at a merchant's coordinates, starts
 * MerchantActivity through a Robolectric controller and waits until its loading view hides;
 * leave() later runs that controller to destroyed. Any merchant row a test reads through
 * merchant() is deep-copied first, and restoreMerchants() writes those copies back after the test.
 * The other helpers find menu rows, specification choices, dialogs and texts, and call idle()
 * after taps.
 */
package com.solsavel.ifooddelivery.logic.ui.store

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import org.junit.After
import java.util.IdentityHashMap
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Opens store pages as the Home list's rows do, with the user placed at the merchant; restores the
 * stand-in server's merchants after a test changed them.
 */
abstract class StoreTest : AppTest() {
    /**
     * Keyed by identity rather than JsonObject's content equality, so each live merchant object
     * keeps its own snapshot, taken the first time merchant() returns it in a test.
     */
    private val saved = IdentityHashMap<JsonObject, JsonObject>()
    private val stores = mutableMapOf<MerchantActivity, ActivityController<MerchantActivity>>()

    @After
    fun restoreMerchants() {
        // Copies each saved property back into the same object the server holds, so anything
        // holding that object sees the restored values.
        saved.forEach { (merchant, copy) -> copy.keySet().forEach { merchant.add(it, copy.get(it)) } }
    }

    fun merchant(id: String): JsonObject = server.state().merchants.first { it["merchants_id"].asString == id }
        .also { saved.getOrPut(it) { it.deepCopy() } }

    fun storeIntent(id: String): Intent = Intent(RuntimeEnvironment.getApplication(), MerchantActivity::class.java)
        .putExtra(StringKeys.merchantsIdKey, id)

    fun open(id: String, lat: Double? = null, lng: Double? = null, intent: Intent = storeIntent(id)): MerchantActivity {
        // Without lat/lng, the user is placed at the merchant itself; reading the merchant here
        // also snapshots it.
        LocationManager.latitude = (lat ?: merchant(id)["lat"].asDouble).toString()
        LocationManager.longitude = (lng ?: merchant(id)["lng"].asDouble).toString()
        val controller = Robolectric.buildActivity(MerchantActivity::class.java, intent).setup()
        val store = controller.get().also { stores[it] = controller }
        // setup() runs create through resume; the wait covers the store's asynchronous load.
        waitFor { store.findViewById<View>(R.id.merchant_loading_view).visibility != View.VISIBLE }
        return store
    }

    fun leave(store: MerchantActivity) {
        // The !! fails for an activity not opened by open() or already left.
        stores.remove(store)!!.pause().stop().destroy()
    }

    fun menu(store: MerchantActivity): ListView = store.findViewById(R.id.menu_food_list)

    /** The menu row of the food named, as its list's adapter builds it. */
    fun food(store: MerchantActivity, name: String): View {
        val list = menu(store)
        // first throws when no menu item is a Food with that name.
        val p = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? MerchantEntity.Category.Food)?.food_name == name }
        // A null convertView makes the adapter build a fresh row that is detached from the list.
        return list.adapter.getView(p, null, list)
    }

    fun tap(row: View, id: Int) {
        row.findViewById<View>(id).performClick()
        idle()
    }

    fun add(store: MerchantActivity, name: String) = tap(food(store, name), R.id.item_product_btn_add)

    /** Taps model number [model] of the open specification dialog's attribute number [attr]. */
    fun choose(attr: Int, model: Int) {
        val attrs = dialog().findViewById<ListView>(R.id.food_specification_lv)
        attrs.adapter.getView(attr, null, attrs).findViewById<ViewGroup>(R.id.item_food_specification_attr_layout).getChildAt(model).performClick()
        idle()
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    fun texts(vararg views: TextView) = views.map { it.text.toString() }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun dialogText(id: Int) = text(dialog().window!!.decorView, id)

    fun dialogTap(id: Int) = tap(dialog().window!!.decorView, id)
}
