/*
 * Exercises the home list under Robolectric against the test server: merchant rows, sorting
 * through the choose bar, pull-to-refresh, paging, the header's banners and category grid, and
 * following a saved address when the device lies beyond delivery range. Adapter position 0 holds
 * the header and 1 the choose bar, so the helpers read merchant rows from position 2 onward and
 * take ids from the adapter's loaded data instead of from the views. Tests that change server
 * merchants or sign in run inside keepingServerState. loadMore drives paging by raising the
 * layout's loading flag, then advancing the main looper's clock so the delayed request goes out.
 */
package com.solsavel.ifooddelivery.logic.ui.home.fragment

import android.content.Context
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.google.gson.JsonObject
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.ui.home.HomeAppTest
import com.solsavel.ifooddelivery.logic.ui.home.activity.SearchFoodActivity
import com.solsavel.ifooddelivery.logic.ui.home.activity.WebViewActivity
import com.solsavel.ifooddelivery.logic.ui.home.adapter.HomeRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.home.view.HomeRecyclerViewHeaderView
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_search_food.swipe_target as results
import kotlinx.android.synthetic.main.activity_web_view.*
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.home_ad_view.view.*
import kotlinx.android.synthetic.main.home_menu_view.view.*
import kotlinx.android.synthetic.main.item_pager.view.*
import kotlinx.android.synthetic.main.item_store.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class HomeFragmentTest : HomeAppTest() {

    /**
     * Reads every merchant row from position 2 up to itemCount, skipping the header and the choose
     * bar.
     */
    private fun HomeFragment.names() = (2 until swipe_target.adapter!!.itemCount).map { swipe_target.row(it).tv_home_item_name.text.toString() }

    private fun HomeFragment.rowOf(name: String) = swipe_target.row(names().indexOf(name) + 2)

    /**
     * Reads the adapter's entity, so it counts every loaded merchant, laid out or not: with 50
     * loaded the adapter has 52 items.
     */
    private fun HomeFragment.ids() = (swipe_target.adapter as HomeRecyclerViewAdapter).mHomeEntity!!.merchants!!.map { it.merchants_id }

    @Test
    fun theListShowsNearbyMerchantsSortsRefreshesAndOpensOnlyThoseInRange() = keepingServerState {
        val home = openHome()
        // open ones in delivery range first; Lord Stow's and Seng Cheong lie beyond their radius
        assertEquals(listOf("Wong Chi Kei", "Casa do Bacalhau", "Lord Stow's Bakery", "Seng Cheong"), home.names())
        val far = home.rowOf("Lord Stow's Bakery")
        // A merchant beyond its delivery radius is drawn at half alpha.
        assertEquals(0.5f, far.alpha)
        tap(far)
        // Tapping a dimmed row starts no activity.
        assertNull(shadowOf(home.activity).nextStartedActivity)
        tap(home.rowOf("Wong Chi Kei"))
        val store = shadowOf(home.activity).nextStartedActivity
        assertEquals(MerchantActivity::class.java.name, store.component!!.className)
        assertEquals("1", store.getStringExtra(StringKeys.merchantsIdKey))

        // The choose bar is adapter row 1; its ranking item opens the sort choices.
        home.swipe_target.row(1).findViewById<View>(R.id.ll_home_choose_bar_intelligent_ranking).performClick()
        shown<View>(R.id.tv_distance).performClick()
        // Distance order brings the fourth merchant up to the third place.
        waitFor { home.names()[2] == "Seng Cheong" }
        assertEquals(listOf("Wong Chi Kei", "Casa do Bacalhau", "Seng Cheong", "Lord Stow's Bakery"), home.names())

        // a pull-to-refresh reloads in the chosen order
        server.state().merchants.first { it["merchants_id"].asString == "4" }.addProperty("mname", "Casa Nova")
        // Setting isRefreshing starts the refresh; the layout clears the flag once the reload is
        // in.
        home.swipeToLoadLayout.isRefreshing = true
        waitFor { !home.swipeToLoadLayout.isRefreshing }
        assertEquals(listOf("Wong Chi Kei", "Casa Nova", "Seng Cheong", "Lord Stow's Bakery"), home.names())

        home.ll_home_choose_bar_intelligent_ranking.performClick()
        shown<View>(R.id.tv_sort).performClick()
        // Choosing the default sort again puts the far merchant back in third place.
        waitFor { home.names()[2] == "Lord Stow's Bakery" }
    }

    /** 50 more merchants north of the device, the first in the list the farthest. */
    private fun addStalls() = repeat(50) { i ->
        server.state().merchants.add(JsonObject().apply {
            // Ids run from 100 to 149, and latitude falls by 0.001 per stall: Stall 0 sits at
            // 22.300 and Stall 49 at 22.251, all at one longitude.
            listOf("merchants_id" to "${100 + i}", "mname" to "Stall $i", "state" to "1", "star" to "3.0", "sales" to "1",
                    "from_price" to "30.00").forEach { (k, v) -> addProperty(k, v) }
            addProperty("lat", 22.30 - i * 0.001)
            addProperty("lng", 113.5439)
            addProperty("delivery_radius", 1000)
        })
    }

    private fun HomeFragment.loadMore() {
        swipeToLoadLayout.isLoadingMore = true
        // the layout calls onLoadMore, which asks for the page 200 ms later
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        waitFor { !swipeToLoadLayout.isLoadingMore }
    }

    @Test
    fun aFailedNextPageCanBeAskedAgainAndKeepsTheChosenOrder() = keepingServerState {
        addStalls()
        val home = openHome()
        // The first page holds 50 of the 54 merchants; the header and the choose bar make 52
        // items.
        assertEquals(52, home.swipe_target.adapter!!.itemCount)
        home.swipe_target.row(1).findViewById<View>(R.id.ll_home_choose_bar_distance).performClick()
        // ids() index 2 is the third merchant, not an adapter position.
        waitFor { home.ids()[2] == "3" }
        // A full page of 50 leaves paging enabled.
        assertTrue(home.swipeToLoadLayout.isLoadMoreEnabled)

        withServerDown {
            home.loadMore()
            // A failed page adds nothing, and paging can be tried again.
            assertEquals(50, home.ids().size)
        }
        // Adds the same 50 ids once more, so 54 distinct ids means the 4 seeded merchants plus ids
        // 100 to 149.
        addStalls()
        home.loadMore()
        assertEquals(54, home.ids().toSet().size)
        // The farthest stalls end the list, so the second page also follows distance order.
        assertEquals(listOf("103", "102", "101", "100"), home.ids().takeLast(4))
        // A page shorter than 50 turns paging off.
        assertFalse(home.swipeToLoadLayout.isLoadMoreEnabled)
    }

    @Test
    fun bannersAndCategoriesOpenTheirTargets() {
        val home = openHome()
        val header = home.swipe_target.row(0) as HomeRecyclerViewHeaderView
        val pager = header.mAdvertView.view_pager_home_ad
        // On page 1 the pager keeps a neighbour laid out on each side.
        pager.currentItem = 1
        idle()
        // pages 0 to 2 are laid out: the three banners
        val opened = (0 until pager.childCount).map {
            pager.getChildAt(it).item_pager_image.performClick()
            shadowOf(home.activity).nextStartedActivity
        }.associateBy { it.component!!.className }
        // The web page URL is the server's base URL up to "restful", followed by the page path.
        val url = server.baseUrl().substringBefore("restful") + "pages/welcome.html"
        val web = opened.getValue(WebViewActivity::class.java.name)
        assertEquals(url, web.getStringExtra(StringKeys.WEB_VIEW_URL))
        assertEquals("2", opened.getValue(MerchantActivity::class.java.name).getStringExtra(StringKeys.merchantsIdKey))
        val bannerSearch = opened.getValue(SearchFoodActivity::class.java.name)
        assertEquals("1", bannerSearch.getStringExtra(StringKeys.menuIdKey))
        // A banner search passes menu id 1 and search type 0; the -1 default tells a missing extra
        // apart.
        assertEquals(0, bannerSearch.getIntExtra(StringKeys.searchFoodTypeKey, -1))

        // Building the web screen from the banner's intent shows it loads exactly that URL.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, web).setup().get()
        assertEquals(url, shadowOf(page.web_view).lastLoadedUrl)

        val grid = header.mMenuView.viewpager_home_menu.getChildAt(0) as GridView
        assertEquals("Western", (grid.getChildAt(2).findViewById<TextView>(R.id.tv_home_menu_title)).text)
        // performItemClick goes through the grid's item listener, as a tap on the third category
        // would.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2))
        val search = started(home.activity!!, SearchFoodActivity::class.java)
        waitFor { search.results.adapter!!.itemCount > 0 }
        // The category search lists only the two merchants under that menu.
        assertEquals(listOf("Casa do Bacalhau", "Lord Stow's Bakery"), search.names())
    }

    @Test
    fun aSignedInUserOutsideMacauPicksASavedAddressAndTheListFollows() = keepingServerState {
        // Gongbei, Zhuhai: beyond every merchant's delivery radius
        System.setProperty("amap.latitude", "22.2262")
        System.setProperty("amap.longitude", "113.5466")
        signIn()
        val home = openHome()
        // From this location every row is dimmed.
        assertEquals(0.5f, home.rowOf("Casa do Bacalhau").alpha)
        // Signed in and out of range, home offers the user's two saved addresses.
        waitFor { shownOrNull<RecyclerView>(R.id.recycler_address)?.childCount == 2 }
        val list = shown<RecyclerView>(R.id.recycler_address)
        val choices = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_address) }
        assertEquals(listOf("海洋花園", "嘉路米耶花園大廈"), choices.map { it.text.toString() })
        choices[0].performClick()
        waitFor { home.rowOf("Casa do Bacalhau").alpha == 1f }
        assertEquals("海洋花園", home.tv_location_address.text.toString())
        // The chosen address's latitude becomes the location the list is loaded for.
        assertEquals("22.1561", LocationManager.latitude)
        // From the new point the first merchant is now beyond its delivery radius.
        assertEquals(0.5f, home.rowOf("Wong Chi Kei").alpha)
        val saved = home.activity!!.getSharedPreferences(StringKeys.orderAddressKey, Context.MODE_PRIVATE)
        // The chosen address id 2 is kept in the shared preferences.
        assertEquals("2", saved.getString(StringKeys.addressIdAltKey, null))
    }
}
