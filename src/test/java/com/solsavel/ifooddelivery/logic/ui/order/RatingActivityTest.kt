/*
 * Rates order 1001 end to end. The flow goes from the rating tab's row into RatingActivity, then
 * through stars, text, the anonymity switch, per-food faces and two photos picked in
 * BoxingActivity, and ends at the comment the server stores. Photos is registered under
 * MediaStore's authority, so the picker's media query returns two files written to the cache dir.
 * Each activity is built from the intent its shadow records as started for result. The picker's
 * result is handed back with receiveResult, since nothing delivers it between activities built
 * this way.
 */
package com.solsavel.ifooddelivery.logic.ui.order

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.order.activity.RatingActivity
import com.solsavel.ifooddelivery.logic.ui.order.fragment.RatingFragment
import kotlinx.android.synthetic.main.activity_rating_layout.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class RatingActivityTest : OrderTest() {

    /** The device's media store as the picker reads it: two photos. */
    class Photos : ContentProvider() {
        /**
         * Lazy, so the files are written on the first query, once the provider has its context.
         * Each file gets 600 bytes so it is not empty.
         */
        private val paths by lazy {
            listOf("tart.jpg", "noodles.png").map { name ->
                File(context!!.cacheDir, name).apply { writeBytes(ByteArray(600) { it.toByte() }) }.absolutePath
            }
        }

        /**
         * Ignores the projection, selection and sort, and returns a single DATA column with one
         * row per path.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }

        /**
         * Only query is read by the picker; the other overrides return nothing.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun starsTextAnonymityFacesAndTwoPhotosRateTheOrderWhichLeavesToRate() {
        Robolectric.buildContentProvider(Photos::class.java).create(MediaStore.AUTHORITY)
        val tab = ordersTab()
        val row = orderRow<RatingFragment>("1001", tab)
        row.findViewById<View>(R.id.btn_rating).performClick()
        val rating = Robolectric.buildActivity(RatingActivity::class.java,
                shadowOf(row.context as Activity).nextStartedActivityForResult.intent).setup().get()
        assertEquals("Wong Chi Kei", rating.rating_title.text.toString())
        assertEquals(2, rating.order_rating_recycler_view.adapter!!.itemCount)

        // An ACTION_UP at 3.5 × 1.25 bar heights is where the bar's own touch handling yields the
        // 4 stars later asserted on the comment.
        val x = rating.rating_bar.height * 1.25f * 3.5f
        rating.rating_bar.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 1f, 0))
        rating.ed_content.setText("Springy noodles, the tea was too sweet")
        rating.anonymity_switch.isChecked = true
        val noodles = rating.order_rating_recycler_view.row(0)
        // The last face tapped on a food decides it: cry, cry, smile leaves the first food up (1),
        // and one cry leaves the second down (0).
        noodles.findViewById<View>(R.id.imb_cry).performClick()
        noodles.findViewById<View>(R.id.imb_cry).performClick()
        noodles.findViewById<View>(R.id.imb_smile).performClick()
        rating.order_rating_recycler_view.row(1).findViewById<View>(R.id.imb_cry).performClick()

        // The first cell of the pictures grid opens a dialog whose button starts the picker for
        // result.
        rating.pictures.adapter.getView(0, null, rating.pictures).findViewById<View>(R.id.image_view).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_button).performClick()
        val pick = shadowOf(rating).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(BoxingActivity::class.java, pick.intent).setup().get()
        val grid = (picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as GridView
        // Grid positions 1 and 2 select the two photos from the Photos provider.
        grid.performItemClick(null, 1, 1)
        grid.performItemClick(null, 2, 2)
        ((picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        shadowOf(rating).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Three cells means the two photos plus the first cell. Each photo is uploaded before
        // submitting, under the /images/comment-1- prefix.
        waitFor { rating.pictures.adapter.count == 3 }
        assertEquals(2, server.state().uploads.keys.count { it.startsWith("/images/comment-1-") })

        // Submitting finishes the screen. The last stored comment carries every choice, and
        // is_commented lets the rating tab drop the order after its delayed reload.
        rating.btn_rating_r.performClick()
        waitFor { rating.isFinishing }
        val comment = server.state().comments.last()
        assertEquals("1001", comment["order_id"].asString)
        assertEquals(4f, comment["star"].asFloat)
        assertEquals("Springy noodles, the tea was too sweet", comment["content"].asString)
        assertEquals("1", comment["anonymous"].asString)
        assertEquals(2, comment["images"].asJsonArray.size())
        assertEquals(listOf("1", "0"), comment["foods"].asJsonArray.map { it.asJsonObject["up"].asString })
        assertEquals("1", order("1001")["is_commented"].asString)
        await { !ids(tab.tab<RatingFragment>()).contains("1001") }
    }
}
