package com.solsavel.ifooddelivery.logic.ui.home

import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import com.google.gson.JsonObject
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.ui.home.activity.MainActivity
import com.solsavel.ifooddelivery.logic.ui.home.activity.SearchFoodActivity
import com.solsavel.ifooddelivery.logic.ui.home.fragment.HomeFragment
import com.solsavel.ifooddelivery.logic.ui.home.fragment.MainFragment
import kotlinx.android.synthetic.main.activity_search_food.swipe_target as results
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.item_search_store.view.*
import org.junit.After
import org.junit.Before
import stubserver.State

/**
 * Home and search tests: the app starts with no location held, the device where amap.* says.
 */
abstract class HomeAppTest : AppTest() {

    @Before
    fun noLocationHeld() {
        LocationManager.selectAddress = null
        LocationManager.latitude = "0"
        LocationManager.longitude = "0"
        LocationManager.lastLocation = null
    }

    @After
    fun deviceBackHome() {
        System.clearProperty("amap.latitude")
        System.clearProperty("amap.longitude")
    }

    /** Starts the app, skips the advert and waits for the home list. */
    fun openHome(): HomeFragment = loadedHome(openMain())

    /** The home tab of main, once its list has loaded. */
    fun loadedHome(main: MainActivity): HomeFragment {
        val tabs = main.supportFragmentManager.fragments.first { it is MainFragment }
        val home = tabs.childFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        waitFor { home.swipe_target.adapter!!.itemCount > 2 }
        return home
    }

    /** The row at position, scrolled into view. */
    fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The names of the merchants a search lists. */
    fun SearchFoodActivity.names() = (0 until results.adapter!!.itemCount).map { results.row(it).search_store_name.text.toString() }

    /** Runs block, then puts the stand-in server's data back as it was. */
    @Suppress("UNCHECKED_CAST")
    fun keepingServerState(block: () -> Unit) {
        val saved = State::class.java.fields.filter { List::class.java.isAssignableFrom(it.type) }
                .associateWith { (it.get(server.state()) as List<JsonObject>).map(JsonObject::deepCopy) }
        try {
            block()
        } finally {
            val state = server.state()
            synchronized(state) {
                saved.forEach { (field, rows) -> (field.get(state) as MutableList<JsonObject>).run { clear(); addAll(rows) } }
            }
        }
    }

    /** The shown view with this id in the newest window holding one (popups and dialogs included). */
    fun <T : View> shown(id: Int): T = shownOrNull(id)!!

    fun <T : View> shownOrNull(id: Int): T? = WindowManagerGlobal.getInstance().windowViews.reversed()
            .mapNotNull { it.findViewById<T>(id) }.firstOrNull { it.isShown }

    /** A finger tap, which a view that is not clickable ignores. */
    fun tap(view: View) {
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }
}
