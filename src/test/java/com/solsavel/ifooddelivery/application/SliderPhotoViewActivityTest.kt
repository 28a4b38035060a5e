/*
 * Opens the photo slider on the second of two pictures. It checks that the counter shows a
 * one-based page over the picture count, that it follows a page change, and that the back button
 * finishes the screen.
 */
package com.solsavel.ifooddelivery.application

import android.content.Intent
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.application.ui.activity.SliderPhotoViewActivity
import kotlinx.android.synthetic.main.activity_slider_photoview.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class SliderPhotoViewActivityTest : AppTest() {

    @Test
    fun showsThePageAskedForAndCountsOnSwipe() {
        // The first address is the server's launch picture, made by replacing the API path in
        // baseUrl with the image path. The second is a localhost address without the server's
        // port.
        val images = arrayListOf(server.baseUrl().replace("restful/web/index.php/takeaway/", "images/launch_advert.png"), "https://localhost/none.png")
        val intent = Intent(RuntimeEnvironment.getApplication(), SliderPhotoViewActivity::class.java)
            .putExtra(SliderPhotoViewActivity.positionKey, 1)
            .putStringArrayListExtra(SliderPhotoViewActivity.imagesKey, images)
        val activity = Robolectric.buildActivity(SliderPhotoViewActivity::class.java, intent).setup().get()

        assertEquals(1, activity.vp_photo!!.currentItem)
        // Page index 1 of 2 pictures reads "2/2".
        assertEquals("2/2", activity.tv_count.text.toString())

        activity.vp_photo!!.currentItem = 0
        assertEquals("1/2", activity.tv_count.text.toString())

        activity.iv_back.performClick()
        assertEquals(true, activity.isFinishing)
    }
}
