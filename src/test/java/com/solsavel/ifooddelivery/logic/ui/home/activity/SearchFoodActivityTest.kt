/*
 * Drives the food search screen under Robolectric against the test server: each test reaches the
 * search from the home search bar, acts through the screen's own views and waits for the server's
 * answer before checking the merchants listed. The helpers read the keyword chips of the popular
 * and history lists, the history rows the server keeps for one customer, and whether the loading
 * dialog is still up. filter opens the filter panel, ticks one row, applies the choice and hands
 * back the ticked row so its mark can be checked. The signed-in test writes search history on the
 * server, so it runs inside keepingServerState.
 */
package com.solsavel.ifooddelivery.logic.ui.home.activity

import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.ui.view.wraplayout.EvaluateTextView
import com.solsavel.ifooddelivery.application.ui.view.wraplayout.SearchWrapView
import com.solsavel.ifooddelivery.logic.ui.home.HomeAppTest
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_search_food.*
import kotlinx.android.synthetic.main.fragment_home.tv_home_search_view
import kotlinx.android.synthetic.main.item_search_store.view.*
import kotlinx.android.synthetic.main.item_text_view.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class SearchFoodActivityTest : HomeAppTest() {

    /** The search screen as the home search bar opens it, its popular words shown. */
    private fun openSearch(): SearchFoodActivity {
        val home = openHome()
        home.tv_home_search_view.performClick()
        val search = started(home.activity!!, SearchFoodActivity::class.java)
        // The popular words arrive asynchronously, so the screen is not ready for clicks until
        // their chips are laid out.
        waitFor { chips(R.id.search_popular).isNotEmpty() }
        return search
    }

    /**
     * Waits for the search's answer, then checks the merchants listed. The history list that a signed-in
     * search reloads closes the same loading dialog, so the dialog alone does not tell that the answer came.
     */
    private fun SearchFoodActivity.awaitNames(vararg expected: String) {
        // runCatching swallows a timeout from waitFor, so a mismatch is reported by the
        // assertEquals below with both lists, not as a bare timeout.
        runCatching { waitFor { !searching() && names() == expected.toList() } }
        assertEquals(expected.toList(), names())
    }

    /** The shown keyword chips of the list with this id, none while it is not shown. */
    private fun chips(id: Int) = shownOrNull<SearchWrapView>(id)?.let { wrap -> (0 until wrap.childCount).map { wrap.getChildAt(it) as EvaluateTextView } }.orEmpty()

    private fun words(id: Int) = chips(id).map { it.mTextView.text.toString() }

    /**
     * Rows come in the server's stored order, oldest first: the signed-in test expects Wonton, Egg
     * tart, minchi here while the chips show the newest first.
     */
    private fun history(custId: String) = server.state().search_history.filter { it["cust_id"].asString == custId }.map { it["keyname"].asString }

    /**
     * True while the latest dialog, the loading dialog during a search, is still showing; false
     * when no dialog has been shown yet.
     */
    private fun searching() = ShadowDialog.getLatestDialog()?.isShowing == true

    /** Ticks the filter at position in list, applies the filters and answers the ticked row. */
    private fun SearchFoodActivity.filter(list: Int, position: Int): View {
        tv_search_filtrate.performClick()
        // idle lets the panel open and lay out its lists before a row is read.
        idle()
        shown<RecyclerView>(list).getChildAt(position).performClick()
        idle()
        // The row is fetched again after the click and idle, so the returned view is the one laid
        // out with the tick.
        val ticked = shown<RecyclerView>(list).getChildAt(position)
        shown<View>(R.id.btn_search_sure).performClick()
        return ticked
    }

    @Test
    fun aKeywordFromThePopularWordsFindsMerchantsWithUpToThreeFoods() {
        val search = openSearch()
        assertEquals(listOf("Egg tart", "Wonton", "Congee", "Minchi"), words(R.id.search_popular))
        // The chip at index 1 is the second popular word; clicking it fills the field and runs the
        // search.
        chips(R.id.search_popular)[1].performClick()
        assertEquals("Wonton", search.et_search.text.toString())
        search.awaitNames("Wong Chi Kei")
        val row = search.swipe_target.row(0)
        assertEquals(listOf("Wonton Noodles", "Shrimp Roe Noodles", "Pork Congee"),
                listOf(row.tv_food_one, row.tv_food_two, row.tv_food_three).map { it.text.toString() })
        row.performClick()
        // nextStartedActivity takes the intent the row click started, which must open the merchant
        // with id 1.
        val store = shadowOf(search).nextStartedActivity
        assertEquals(MerchantActivity::class.java.name, store.component!!.className)
        assertEquals("1", store.getStringExtra(StringKeys.merchantsIdKey))

        // an empty keyword is refused: the results stay, and so does their keyword for a new sort
        search.et_search.setText("  ")
        // A blank keyword must not start a search, so the loading dialog never appears.
        search.tv_search.performClick()
        assertFalse(searching())
        // Sorting reruns the search with the last accepted keyword, so the same single merchant
        // comes back.
        search.tv_search_sort.performClick()
        shown<View>(R.id.tv_distance).performClick()
        search.awaitNames("Wong Chi Kei")

        // a guest's history is kept on the device
        Robolectric.buildActivity(SearchFoodActivity::class.java, search.intent).setup()
        waitFor { words(R.id.search_history) == listOf("Wonton") }
    }

    @Test
    fun aSignedInSearchIsKeptInHistoryWhichClearsOnlyAfterConfirming() = keepingServerState {
        signIn()
        val search = openSearch()
        // The server starts with two history entries for customer 1.
        waitFor { words(R.id.search_history) == listOf("Egg tart", "Wonton") }
        // The keyword is stored trimmed but in its typed case, as "minchi", while it still finds a
        // food written "Minchi", so the match ignores case.
        search.et_search.setText("minchi ")
        search.tv_search.performClick()
        search.awaitNames("Casa do Bacalhau")
        assertEquals("Minchi", search.swipe_target.row(0).tv_food_one.text.toString())
        // Clicking the search field reloads the history, newest first.
        search.et_search.performClick()
        waitFor { words(R.id.search_history) == listOf("minchi", "Egg tart", "Wonton") }
        assertEquals(listOf("Wonton", "Egg tart", "minchi"), history("1"))

        // Tapping a history chip fills the field with its word and searches at once.
        chips(R.id.search_history).first { it.mTextView.text == "Egg tart" }.performClick()
        assertEquals("Egg tart", search.et_search.text.toString())
        search.awaitNames("Lord Stow's Bakery")

        search.et_search.performClick()
        // the search's history reload lands before the clear, so it can't refill the list after it
        waitFor { words(R.id.search_history) == listOf("Egg tart", "minchi", "Wonton") }
        shown<View>(R.id.search_history_clear).performClick()
        // The negative button dismisses the dialog, so all three stored entries remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(3, history("1").size)
        shown<View>(R.id.search_history_clear).performClick()
        // Only the positive button clears the server's history, after which the list is emptied.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { history("1").isEmpty() }
        assertEquals(0, shown<SearchWrapView>(R.id.search_history).childCount)
    }

    @Test
    fun filtersAndSortNarrowAndOrderTheResults() {
        val search = openSearch()
        // The fourth discount option leaves two of the four merchants.
        search.filter(R.id.recycler_view_discount, 3)
        search.awaitNames("Casa do Bacalhau", "Lord Stow's Bakery")
        search.filter(R.id.recycler_view_area, 2)
        // Combined with the discount, the third area leaves one merchant.
        search.awaitNames("Lord Stow's Bakery")
        // another area replaces the first, and is the one marked
        val peninsula = search.filter(R.id.recycler_view_area, 0)
        search.awaitNames("Casa do Bacalhau")
        // The chosen row is drawn in colorPrimary.
        assertEquals(ContextCompat.getColor(search, R.color.colorPrimary), peninsula.tv_item_content.currentTextColor)

        search.tv_search_filtrate.performClick()
        // Clearing resets every filter, so all four merchants return in the default order.
        shown<View>(R.id.btn_search_clear).performClick()
        shown<View>(R.id.btn_search_sure).performClick()
        search.awaitNames("Wong Chi Kei", "Casa do Bacalhau", "Lord Stow's Bakery", "Seng Cheong")
        search.tv_search_sort.performClick()
        shown<View>(R.id.tv_distance).performClick()
        // Distance order moves the third merchant to the end.
        search.awaitNames("Wong Chi Kei", "Casa do Bacalhau", "Seng Cheong", "Lord Stow's Bakery")
        // The first cuisine narrows the list but keeps the distance order.
        search.filter(R.id.recycler_view_cuisine, 0)
        search.awaitNames("Wong Chi Kei", "Seng Cheong")
    }
}
