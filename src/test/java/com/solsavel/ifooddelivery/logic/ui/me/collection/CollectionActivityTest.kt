/*
 * Seeds 51 favourite-store rows for a signed-in user, checks that CollectionActivity pages them as
 * 50 and then 1 with load-more switched off at the end, and that tapping the top row opens that
 * store.
 */
package com.solsavel.ifooddelivery.logic.ui.me.collection

import com.google.gson.JsonObject
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.logic.ui.me.openMeTab
import com.solsavel.ifooddelivery.logic.ui.me.signIn
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_collection_layout.*
import kotlinx.android.synthetic.main.fragment_me.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CollectionActivityTest : AppTest() {

    @Test
    fun favouriteStoresPageAndATapOpensTheStore() {
        val me = openMeTab()
        signIn("61000008")
        val custId = user("61000008").get("cust_id").asString
        // 51 rows over the four stores: the server pages the rows it holds
        server.state().collections.addAll((1..51).map {
            JsonObject().apply {
                addProperty("cust_id", custId)
                // merchants_id cycles through 2, 3, 4, 1 as it goes 1, 2, 3, 4, while createtime
                // rises with it.
                addProperty("merchants_id", (it % 4 + 1).toString())
                addProperty("createtime", 1700000000L + it)
            }
        })

        me.rl_btn_my_collection.performClick()
        val list = started(me.activity!!, CollectionActivity::class.java)
        val adapter = list.swipe_target.adapter!!
        waitFor { adapter.itemCount == 50 }
        // Starts load-more for the rows past the first 50.
        list.swipeToLoadLayout.isLoadingMore = true
        waitFor { adapter.itemCount == 51 }
        assertFalse(list.swipeToLoadLayout.isLoadMoreEnabled)

        waitFor { list.swipe_target.findViewHolderForAdapterPosition(0) != null }
        list.swipe_target.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val store = shadowOf(list).nextStartedActivity
        assertEquals(MerchantActivity::class.java.name, store.component!!.className)
        // The expected 4 matches the newest row: it = 51 gives 51 % 4 + 1 = 4.
        assertEquals("4", store.getStringExtra(StringKeys.accessor.merchantsIdKey))
    }
}
