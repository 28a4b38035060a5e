/*
 * Seeds 51 appraisals for a signed-in user into the stub server and walks MyAppriseActivity
 * through paging, deleting with a confirmation dialog and opening the store. The list loads 50
 * rows first and the 51st through load-more, after which load-more is switched off. Added rows are
 * removed in a finally block so they do not stay in the server state.
 */
package com.solsavel.ifooddelivery.logic.ui.me.appraise

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.logic.ui.me.appraise.adapter.AppraiseRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.me.openMeTab
import com.solsavel.ifooddelivery.logic.ui.me.signIn
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_my_appraise.*
import kotlinx.android.synthetic.main.fragment_me.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MyAppriseActivityTest : AppTest() {

    /**
     * Builds one appraisal row; comment_id is 9000 + n and createtime grows with n, so n = 51
     * gives id 9051 and is the newest, shown first.
     */
    private fun comment(custId: String, n: Int) = JsonObject().apply {
        addProperty("comment_id", (9000 + n).toString())
        addProperty("cust_id", custId)
        addProperty("merchant_id", "1")
        addProperty("merchant_name", "Wong Chi Kei")
        addProperty("createtime", 1700000000L + n)
        addProperty("star", "4")
        addProperty("is_ifood", "1")
        addProperty("anonymous", "0")
        addProperty("content", "Meal $n")
        addProperty("is_reply", "0")
        addProperty("reply_content", "")
        add("images", JsonArray())
        add("foods", JsonArray())
    }

    @Test
    fun theUsersAppraisalsPageDeleteOnceConfirmedAndOpenTheirStore() {
        val me = openMeTab()
        signIn("61000007")
        val custId = user("61000007").get("cust_id").asString
        val mine = (1..51).map { comment(custId, it) }
        server.state().comments.addAll(mine)
        try {
            me.rl_btn_my_comments.performClick()
            val list = started(me.activity!!, MyAppriseActivity::class.java)
            val adapter = list.swipe_target.adapter!!
            waitFor { adapter.itemCount == 50 }
            // Starts load-more as a pull-up would, fetching the rows past the first 50.
            list.swipeToLoadLayout.isLoadingMore = true
            waitFor { adapter.itemCount == 51 }
            assertFalse(list.swipeToLoadLayout.isLoadMoreEnabled)

            val newest = list.swipe_target.findViewHolderForAdapterPosition(0) as AppraiseRecyclerViewAdapter.ViewHolder
            assertEquals("Meal 51", newest.appraise_content.text.toString())
            // The first tap is answered with the negative button and must delete nothing; the
            // second, confirmed with the positive button, deletes Meal 51.
            newest.appraise_delete_layout.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            newest.appraise_delete_layout.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            waitFor { adapter.itemCount == 50 }
            // Only 9051 is gone on the server; its neighbour 9050 stays.
            assertTrue(server.state().comments.none { it.get("comment_id").asString == "9051" })
            assertTrue(server.state().comments.any { it.get("comment_id").asString == "9050" })

            // After the delete the list lays out again, so position 0 has no holder until that
            // pass has run.
            waitFor { list.swipe_target.findViewHolderForAdapterPosition(0) != null }
            val next = list.swipe_target.findViewHolderForAdapterPosition(0) as AppraiseRecyclerViewAdapter.ViewHolder
            assertEquals("Meal 50", next.appraise_content.text.toString())
            next.appraise_store_name.performClick()
            val store = shadowOf(list).nextStartedActivity
            assertEquals(MerchantActivity::class.java.name, store.component!!.className)
            // Tapping the store name opens MerchantActivity for the row's merchant_id, 1.
            assertEquals("1", store.getStringExtra(StringKeys.accessor.merchantsIdKey))
        } finally {
            server.state().comments.removeAll(mine)
        }
    }
}
