/*
 * Drives the store page's comment, info and complaint screens through Robolectric against the test
 * server, seeding or reading its state and checking the views, toasts and started activities. The
 * tests add their own server rows and remove them afterwards, so the seeded data other tests count
 * on stays as it was. The comment test pages through a list whose first page holds ten of twelve
 * rows, including a failed page and its retry. The info test checks direct dialling against a
 * phone picker. The complaint test checks the form's two checks before a send reaches the server.
 */
package com.solsavel.ifooddelivery.logic.ui.store

import android.Manifest
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.ComplaintActivity
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.ShowOriginPicActivity
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.adapter.AutoLoadAdapter
import kotlinx.android.synthetic.main.activity_merchant.*
import kotlinx.android.synthetic.main.activity_merchant_complaint.*
import kotlinx.android.synthetic.main.fragment_merchant_info.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MerchantTabsTest : StoreTest() {

    /**
     * Builds a server comment row numbered n: id "t$n", text "Review $n", five stars, not
     * anonymous and with no reply. Its createtime is set to time, image is its only photo when
     * given, and it has no foods.
     */
    private fun comment(n: Int, time: Long, image: String? = null) = JsonObject().apply {
        listOf("comment_id" to "t$n", "cust_id" to "2", "merchant_id" to "1", "star" to "5", "anonymous" to "0",
            "content" to "Review $n", "is_reply" to "0", "reply_content" to "").forEach { addProperty(it.first, it.second) }
        addProperty("createtime", time)
        add("images", JsonArray().apply { image?.let { add(it) } })
        add("foods", JsonArray())
    }

    @Test
    fun theCommentsTabPagesTheServersCommentsAndOpensTheirPhotos() {
        // with the 2 seeded ones, 12 comments of Wong Chi Kei; the newest has a photo
        val added = (1..9).map { comment(it, 1_700_000_000L + it) } + comment(10, 1_719_000_000L, "{base}images/food_congee.png")
        server.state().comments.addAll(added)
        try {
            val store = open("1")
            store.evaluate_rb.performClick()
            val list = store.findViewById<RecyclerView>(R.id.evaluate_list)
            val rows = list.adapter as AutoLoadAdapter
            // The first page holds 10 rows; waiting for that count before idle() lets those rows
            // be laid out as children of the list.
            waitFor { rows.dataCount == 10 }
            idle()
            // Not every child of the list is a comment row, so the first child holding
            // evaluate_notes is taken.
            val first = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.evaluate_notes) != null }
            assertEquals("Review 10", text(first, R.id.evaluate_notes))
            assertEquals("Wong Mei Ling", text(first, R.id.evaluate_name))
            first.findViewById<ViewGroup>(R.id.evaluate_pics_layout).getChildAt(0).performClick()
            val viewer = started(store, ShowOriginPicActivity::class.java)
            // {base} in the stored image path is expected to become the part of baseUrl before
            // "restful", so the viewer gets one absolute URL.
            assertEquals(server.baseUrl().substringBefore("restful") + "images/food_congee.png",
                viewer.intent.getStringArrayExtra("extra.pic.urls")!!.single())
            assertEquals(1, viewer.findViewById<ViewPager>(R.id.show_origin_pic_vp).adapter!!.count)

            // a page that fails is asked for again on the next scroll
            withServerDown {
                // Scrolling far past the end asks for the next page while the server is
                // unreachable, and the failure shows the network-error toast.
                list.scrollBy(0, 100_000)
                waitFor { toast() == store.getString(R.string.network_error) }
            }
            server.state().comments.addAll(added)
            // The small upward scroll leaves the end, so the next downward scroll reaches it again
            // and triggers the retried request.
            list.scrollBy(0, -10)
            list.scrollBy(0, 100_000)
            // 12 = the 10 rows already shown plus the 2 more that the next page brings.
            waitFor { rows.dataCount == 12 }
            idle()
            // A further scroll finds nothing more: the footer says so and the count stays 12.
            list.scrollBy(0, 100_000)
            idle()
            assertEquals("No more", text(list.getChildAt(list.childCount - 1), R.id.footer_txt))
            assertEquals(12, rows.dataCount)
        } finally {
            // removeAll drops every occurrence of these objects, the second addition included, and
            // runs even when an assertion failed.
            server.state().comments.removeAll(added)
        }
    }

    @Test
    fun theInfoTabShowsHoursAddressAndDialsOneOrAChosenPhone() {
        // Grants CALL_PHONE, so a check of that permission passes and the dial intent can be
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val one = open("1")
        one.store_rb.performClick()
        assertEquals(listOf("00:00-23:59", "17 Largo do Senado, Macau", "28331313"),
            texts(one.store_info_time, one.store_info_address, one.store_info_tel))
        // Merchant 1 has a single phone, so the tap dials it at once with ACTION_CALL rather than
        // offering a choice.
        one.store_info_tel_layout.performClick()
        assertEquals(Intent.ACTION_CALL to "tel:28331313", shadowOf(one).nextStartedActivity.let { it.action to it.dataString })
        // The first store is destroyed before the second opens, so only one store activity is
        // live.
        leave(one)

        val two = open("2")
        // Merchant 2 lists two phones, so the tap opens a dialog of them instead of dialling; only
        // its TextView children are the numbers.
        two.store_info_tel_layout.performClick()
        val numbers = dialog().findViewById<ViewGroup>(R.id.merchant_info_select_phone_content)
        val buttons = (0 until numbers.childCount).map { numbers.getChildAt(it) }.filterIsInstance<TextView>()
        assertEquals(listOf("28882534", "28881851"), buttons.map { it.text.toString() })
        buttons[1].performClick()
        assertEquals("tel:28881851", shadowOf(two).nextStartedActivity.dataString)
    }

    @Test
    fun aComplaintNeedsAPhoneOfEightDigitsAndATextAndIsSent() {
        // Sending a complaint is expected to need a signed-in user.
        signIn()
        val store = open("1")
        store.store_info_complain_layout.performClick()
        val complaint = started(store, ComplaintActivity::class.java)
        // Finds server complaints for merchant 1 with this text, showing whether a submit reached
        // the server.
        fun sent() = server.state().complaints.filter { it["merchants_id"].asString == "1" && it["content"].asString == "Cold soup" }

        // Seven digits fail the eight-digit rule even with a text given.
        complaint.merchant_complaint_input_tel.setText("2833131")
        complaint.merchant_complaint_input_content.setText("Cold soup")
        complaint.merchant_complaint_btn_submit.performClick()
        assertEquals("Please enter a phone number of at least 8 digits", toast())
        complaint.merchant_complaint_input_tel.setText("28331313")
        // A text of only a space counts as empty.
        complaint.merchant_complaint_input_content.setText(" ")
        complaint.merchant_complaint_btn_submit.performClick()
        assertEquals("Please describe the problem", toast())
        // Neither rejected submit reached the server.
        assertTrue(sent().isEmpty())

        complaint.merchant_complaint_input_content.setText("Cold soup")
        complaint.merchant_complaint_btn_submit.performClick()
        // A valid submit finishes the complaint screen once the server has answered.
        waitFor { complaint.isFinishing }
        assertEquals("Complaint sent", toast())
        assertEquals("28331313", sent().single()["tel"].asString)
        server.state().complaints.removeAll(sent())
        // Only the complaint screen closes; the store page beneath it stays open.
        assertFalse(store.isFinishing)
    }
}
