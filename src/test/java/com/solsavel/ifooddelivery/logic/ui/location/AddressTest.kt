/*
 * Covers the address screens under Robolectric against the test server: the address book, the add
 * and edit forms, the map and keyword place pickers, and the delivery-address picker reached from
 * home and from a store. A screen is opened by clicking a real view and then started from the
 * intent that click produced; results travel back by hand, as returnResult hands a finished
 * screen's result code and intent to the screen that asked for it. Lists are read by laying out
 * the RecyclerView at a fixed large size and joining the shown TextViews of each row, so
 * assertions compare plain strings. Map gestures are replayed as touch events, and the main
 * looper's clock is advanced so the map and its lookups can settle. Tests that add server rows
 * without keepingServerState remove them at the end.
 */
package com.solsavel.ifooddelivery.logic.ui.location

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity
import com.solsavel.ifooddelivery.logic.data.store.EventBusEntity
import com.solsavel.ifooddelivery.logic.ui.location.activity.AddNewAddressActivity
import com.solsavel.ifooddelivery.logic.ui.location.activity.EditorAddressActivity
import com.solsavel.ifooddelivery.logic.ui.location.activity.MyAddressActivity
import com.solsavel.ifooddelivery.logic.ui.location.activity.UserShippingAddressActivity
import com.solsavel.ifooddelivery.logic.ui.location.activity.amap.MapActivity
import com.solsavel.ifooddelivery.logic.ui.location.activity.amap.PoiSearchActivity
import com.solsavel.ifooddelivery.logic.ui.login.activity.GetCodeActivity
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import kotlinx.android.synthetic.main.activity_add_new_address.*
import kotlinx.android.synthetic.main.activity_map.map_view
import kotlinx.android.synthetic.main.activity_my_address.*
import kotlinx.android.synthetic.main.activity_poi_search.*
import kotlinx.android.synthetic.main.activity_user_shipping_address.*
import kotlinx.android.synthetic.main.address_title_bar.*
import kotlinx.android.synthetic.main.fragment_home.ll_location
import kotlinx.android.synthetic.main.fragment_home.tv_location_address
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class AddressTest : AppTest() {

    /** Starts the screen that a click on `view` of `from` opens, with the app's own intent. */
    private fun <T : Activity> open(from: Activity, view: View, cls: Class<T>): Pair<T, Intent> {
        // The view must be shown, so the screen is reached the way a user would reach it.
        assertTrue(view.isShown)
        view.performClick()
        val screen = started(from, cls)
        // The intent is returned too, as the request that returnResult passes back later.
        return screen to screen.intent
    }

    private fun returnResult(from: Activity, request: Intent, done: Activity) {
        // The screen must already be finishing, so its result code and intent are final.
        assertTrue(done.isFinishing)
        // Delivers the result to the asking screen, as Android would once the finishing screen
        // closes.
        shadowOf(from).receiveResult(request, shadowOf(done).resultCode, shadowOf(done).resultIntent)
    }

    /** Lets the screens' pending frames run while their app is still up. */
    private fun idleFor(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The rows of a list, laid out in full. */
    private fun rows(list: RecyclerView): List<View> {
        // Measured at exactly 1080 by 40000 pixels, so every row gets laid out, not just the rows
        // one screen would hold.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 40000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Walks the view tree depth first: hidden views give nothing and empty texts are dropped, so a
     * row with a title and a subtitle reads "title | subtitle".
     */
    private fun texts(row: View): String = when {
        row.visibility != View.VISIBLE -> ""
        row is TextView -> row.text.toString()
        row is ViewGroup -> (0 until row.childCount).map { texts(row.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" | ")
        else -> ""
    }

    private fun titles(list: RecyclerView) = rows(list).map { texts(it) }

    private fun cust1Addresses() = server.state().addresses.filter { it["cust_id"].asString == "1" }

    private fun <T : Activity> openRow(from: MyAddressActivity, index: Int, cls: Class<T>) =
            open(from, rows(from.swipe_target)[index], cls)

    /**
     * Reads as "title | address", the form the assertions compare against.
     */
    private fun MapActivity.label() = findViewById<TextView>(R.id.tv_location_title).text.toString() + " | " +
            findViewById<TextView>(R.id.tv_location_address).text

    /** Drags the map so that `to` comes under the centre, or taps it. */
    private fun MapActivity.touch(to: LatLng, drag: Boolean) {
        // The map's projection turns the target point into the screen pixel where it now lies.
        val p = map_view.map.projection.toScreenLocation(to)
        val c = Point(map_view.width / 2, map_view.height / 2)
        // A drag passes through the midpoint on its way to the centre: from (100, 300) to (540,
        // 960) it goes through (320, 630); a tap is that one point alone.
        val path = if (drag) listOf(p, Point((p.x + c.x) / 2, (p.y + c.y) / 2), c) else listOf(p)
        path.forEachIndexed { i, at ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            // The first point is sent as ACTION_DOWN and the rest as ACTION_MOVE; the gesture then
            // ends with ACTION_UP at the last point.
            map_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x.toFloat(), at.y.toFloat(), 0))
        }
        map_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, path.last().x.toFloat(), path.last().y.toFloat(), 0))
        // Lets the map settle and its address lookup finish before the caller reads the label.
        idleFor()
    }

    /** The row, in any list under root, that shows text. */
    private fun rowWith(root: View, text: String): View? = when (root) {
        is RecyclerView -> rows(root).firstOrNull { texts(it).contains(text) }
        is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { rowWith(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * Reads the latest sticky InitMerchantDataEvent; its delivery flag is "1" when the store
     * delivers to the chosen address and "0" when it does not.
     */
    private fun storeDelivery() =
            EventBus.getDefault().getStickyEvent(EventBusEntity.InitMerchantDataEvent::class.java)?.merchantEntity?.delivery

    @Test
    fun addressBookListsAddsEditsAndDeletesTheUsersAddresses() {
        signIn()
        val main = openMain()
        val (book, _) = open(main, main.findViewById(R.id.rl_btn_my_address), MyAddressActivity::class.java)
        // The signed-in user starts with two saved addresses.
        waitFor { book.swipe_target.adapter.itemCount == 2 }
        assertEquals(listOf("海洋花園 3/F A | Chan Tai Man   62345678", "嘉路米耶花園大廈 12/F B | Chan Tai Man   62345678"),
                titles(book.swipe_target))

        // Add: a short phone keeps the button off; a point from the map, then it lists first.
        val (add, addRequest) = open(book, book.tv_btn_right, AddNewAddressActivity::class.java)
        add.cet_contact.setText("Lei Siu Wa")
        // Seven digits is too short, so the commit button stays unclickable until the eighth
        // digit.
        add.cet_contact_tel.setText("6612345")
        add.cet_floors.setText("5/F")
        assertFalse(add.btn_commit.isClickable)
        add.cet_contact_tel.setText("66123456")
        assertTrue(add.btn_commit.isClickable)
        val (map, mapRequest) = open(add, add.rl_choose_note, MapActivity::class.java)
        // Lets the map settle on its starting point before that point is committed.
        idleFor()
        map.findViewById<View>(R.id.btn_commit).performClick()
        returnResult(add, mapRequest, map)
        assertEquals("荷蘭園茶餐廳", add.tv_note.text.toString())
        add.btn_commit.performClick()
        waitFor { add.isFinishing }
        // The new address is stored last on the server but listed first in the book.
        val added = cust1Addresses().last()
        assertEquals(listOf("Lei Siu Wa", "66123456", "5/F", "荷蘭園茶餐廳", "荷蘭園大馬路45號"),
                listOf("contact", "tel", "floors", "building", "note").map { added[it].asString })
        returnResult(book, addRequest, add)
        waitFor { book.swipe_target.adapter.itemCount == 3 }
        assertEquals("荷蘭園茶餐廳 5/F | Lei Siu Wa   66123456", titles(book.swipe_target)[0])

        // Edit the new row's floor.
        val (edit, editRequest) = openRow(book, 0, EditorAddressActivity::class.java)
        edit.cet_floors.setText("6/F")
        edit.btn_commit.performClick()
        waitFor { edit.isFinishing }
        assertEquals("6/F", added["floors"].asString)
        returnResult(book, editRequest, edit)
        waitFor { titles(book.swipe_target)[0].startsWith("荷蘭園茶餐廳 6/F") }

        // Delete it after the confirmation.
        val (delete, deleteRequest) = openRow(book, 0, EditorAddressActivity::class.java)
        // The right button asks first; nothing is deleted while the dialog shows.
        delete.tv_btn_right.performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm.isShowing)
        assertEquals(3, cust1Addresses().size)
        confirm.findViewById<View>(R.id.tv_dialog_button).performClick()
        waitFor { delete.isFinishing }
        assertEquals(2, cust1Addresses().size)
        returnResult(book, deleteRequest, delete)
        waitFor { book.swipe_target.adapter.itemCount == 2 }
    }

    @Test
    fun mapPickerFollowsTheMapFindsPoisByKeywordAndRefusesPointsOutsideMacau() {
        // No sign-in is needed to reach the map picker from a form built directly.
        val add = Robolectric.buildActivity(AddNewAddressActivity::class.java).setup().get()
        val (map, _) = open(add, add.rl_choose_note, MapActivity::class.java)
        idleFor()
        assertEquals("荷蘭園茶餐廳 | 荷蘭園大馬路45號", map.label())

        // Dragging the point under the centre changes the picked place.
        map.touch(LatLng(22.2012, 113.5478), drag = true)
        assertEquals("東方花園 | 士多鳥拜斯大馬路50號", map.label())

        // The search screen lists what is near the map's point, then finds by keyword in Macau only.
        val (search, searchRequest) = open(map, map.findViewById(R.id.ll_btn_map_search), PoiSearchActivity::class.java)
        idleFor()
        // Before any keyword, the first row is the place at the map's current point.
        assertEquals("東方花園 | 士多鳥拜斯大馬路50號", titles(search.recycler_poi_search)[0])
        search.et_keyword.setText("茶餐廳")
        idleFor()
        // A keyword narrows the list to the matching place.
        assertEquals(listOf("荷蘭園茶餐廳 | 荷蘭園大馬路45號"), titles(search.recycler_poi_search))
        rows(search.recycler_poi_search)[0].performClick()
        returnResult(map, searchRequest, search)
        idleFor()
        assertEquals("荷蘭園茶餐廳 | 荷蘭園大馬路45號", map.label())

        // A point in Zhuhai is refused: back to the default point in Macau.
        map.touch(LatLng(22.2262, 113.5466), drag = false)
        assertEquals(add.getString(R.string.out_of_macau), ShadowToast.getTextOfLatestToast())
        // The camera returns to the picker's default point.
        assertEquals(LatLng(map.DEFAULT_LAT, map.DEFAULT_LNG), map.map_view.map.cameraPosition.target)
        map.findViewById<View>(R.id.btn_commit).performClick()
        val picked = shadowOf(map).resultIntent.getSerializableExtra("map_select_address") as AddressItemEntity
        // Committing after the refusal returns the default point, compared within 1e-9.
        assertEquals(map.DEFAULT_LAT, picked.lat!!, 1e-9)
    }

    @Test
    fun deliveryAddressPickerFromHomeAndStoreReturnsTheChosenPlace() {
        signIn()
        val main = openMain()
        val (picker, _) = open(main, main.ll_location, UserShippingAddressActivity::class.java)
        // More than three items means the section headers and their rows are in.
        waitFor { picker.recycler_address.adapter.itemCount > 3 }
        val shown = titles(picker.recycler_address)
        // texts joins a row's section label with its place, so the first section's label and its
        // first address read as one string.
        assertEquals("Current location | 塔石體育館 | 荷蘭園大馬路", shown[0])
        assertEquals("My addresses | 海洋花園 3/F A | Chan Tai Man   62345678", shown[1])
        assertEquals("Nearby places | 荷蘭園茶餐廳 | 荷蘭園大馬路45號", shown[3])

        // A saved address in Taipa: home follows it.
        rowWith(picker.recycler_address, "海洋花園")!!.performClick()
        assertTrue(picker.isFinishing)
        assertEquals("海洋花園", main.tv_location_address.text.toString())
        assertEquals("22.1561", LocationManager.latitude)

        // Wong Chi Kei does not deliver there: its page opens the picker, and a nearby place reloads it.
        waitFor { rowWith(main.window.decorView, "Wong Chi Kei") != null }
        val (store, _) = open(main, rowWith(main.window.decorView, "Wong Chi Kei")!!, MerchantActivity::class.java)
        // The store reports "0" once it loads for an address it does not deliver to, and then
        // shows its dialog.
        waitFor { storeDelivery() == "0" }
        val asked = ShadowDialog.getLatestDialog()
        // Leaving the store's picker without a choice: the store asks again, home keeps its address.
        open(store, asked.findViewById(R.id.message_dialog_confirm), UserShippingAddressActivity::class.java).first.ll_btn_back.performClick()
        // A fresh dialog replaces the one before, so the store asked again.
        waitFor { ShadowDialog.getLatestDialog() !== asked }
        assertEquals("海洋花園", main.tv_location_address.text.toString())
        val (storePicker, _) = open(store, ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_confirm),
                UserShippingAddressActivity::class.java)
        waitFor { rowWith(storePicker.recycler_address, "塔石粥麵店") != null }
        rowWith(storePicker.recycler_address, "塔石粥麵店")!!.performClick()
        // Choosing a nearby place from the store's picker makes the store deliver and also moves
        // home's address.
        waitFor { storeDelivery() == "1" }
        assertEquals("塔石粥麵店", main.tv_location_address.text.toString())
    }

    @Test
    fun addressBookAsksForSignInAndPagesFiftyAtATimeRetryingAFailedPage() {
        val main = openMain()
        main.findViewById<View>(R.id.rl_btn_my_address).performClick()
        // Without a signed-in user the address book opens the sign-in code screen instead.
        assertEquals(GetCodeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        signIn()
        // Each call makes 50 new copies of the first address with ids 101 to 150.
        val more = { (1..50).map { server.state().addresses[0].deepCopy().apply { addProperty("address_id", "${100 + it}") } } }
        server.state().addresses.addAll(more())
        val (book, _) = open(main, main.findViewById(R.id.rl_btn_my_address), MyAddressActivity::class.java)
        // The first page holds 50 of the 52 addresses.
        waitFor { book.swipe_target.adapter.itemCount == 50 }
        assertTrue(book.swipeToLoadLayout.isLoadMoreEnabled)
        withServerDown {
            book.swipeToLoadLayout.isLoadingMore = true
            // The failed page ends the loading state without adding rows.
            waitFor { !book.swipeToLoadLayout.isLoadingMore }
        }
        // The stand-in comes back reseeded.
        signIn()
        // The copies are added again, since the reseeded server no longer holds them.
        server.state().addresses.addAll(more())
        book.swipeToLoadLayout.isLoadingMore = true
        // The retried page brings the last two: 52 in all, and a short page turns paging off.
        waitFor { book.swipe_target.adapter.itemCount == 52 }
        assertFalse(book.swipeToLoadLayout.isLoadMoreEnabled)
        assertTrue(titles(book.swipe_target).last().startsWith("嘉路米耶花園大廈"))
        // Removes the copies so the seeded addresses are left as they were.
        server.state().addresses.removeIf { it["address_id"].asInt > 100 }
    }

    @Test
    fun addressFormsTakeEightOrElevenDigitPhonesAndAPointAndTheEditorMovesThePoint() {
        signIn()
        // A copy of the second address with id 99, removed at the end of the test.
        val row = server.state().addresses[1].deepCopy().apply { addProperty("address_id", "99") }
        server.state().addresses.add(row)
        val book = Robolectric.buildActivity(MyAddressActivity::class.java).setup().get()
        waitFor { book.swipe_target.adapter.itemCount == 3 }

        val (add, _) = open(book, book.tv_btn_right, AddNewAddressActivity::class.java)
        add.cet_contact.setText("Lei")
        add.cet_floors.setText("1/F")
        // Nine digits and a digit string with a letter are refused, eleven digits are accepted;
        // the phone is the assertion's message.
        for ((tel, ok) in listOf("661234567" to false, "6612345a" to false, "13812345678" to true)) {
            add.cet_contact_tel.setText(tel)
            assertEquals(tel, ok, add.btn_commit.isClickable)
        }
        add.btn_commit.performClick()
        // A form without a map point is refused with a hint and stays open.
        assertEquals(add.getString(R.string.address_point_hint), toast())
        assertFalse(add.isFinishing)

        val (edit, _) = openRow(book, 0, EditorAddressActivity::class.java)
        edit.cet_contact_tel.setText("6612")
        edit.btn_commit.performClick()
        // A four-digit phone makes the editor refuse to save.
        assertEquals(edit.getString(R.string.address_fields_missing), toast())
        assertFalse(edit.isFinishing)
        edit.cet_contact_tel.setText("62345678")

        // The map opens on the stored point; a tap moves it, and saving stores the new place.
        val (map, mapRequest) = open(edit, edit.rl_choose_note, MapActivity::class.java)
        idleFor()
        assertEquals("海洋花園 | 氹仔海洋花園大馬路", map.label())
        // The map opens on the stored coordinates of the address.
        assertEquals(LatLng(22.1561, 113.5583), map.map_view.map.cameraPosition.target)
        map.touch(LatLng(22.2012, 113.5478), drag = false)
        map.findViewById<View>(R.id.btn_commit).performClick()
        returnResult(edit, mapRequest, map)
        assertEquals("東方花園", edit.tv_note.text.toString())
        edit.btn_commit.performClick()
        waitFor { edit.isFinishing }
        // Saving writes the new place's name and address into the server row.
        assertEquals("東方花園 士多鳥拜斯大馬路50號", row["building"].asString + " " + row["note"].asString)
        // The stored latitude follows the tapped point, within 1e-4.
        assertEquals(22.2012, row["lat"].asDouble, 1e-4)
        server.state().addresses.remove(row)
    }
}
