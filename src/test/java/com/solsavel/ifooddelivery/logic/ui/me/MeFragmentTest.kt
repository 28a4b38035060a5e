/*
 * Checks the Me tab's rate-the-app row: with no activity able to open the store listing it shows a
 * no-store toast, and once one is registered the click starts the market details intent for the
 * app's own package.
 */
package com.solsavel.ifooddelivery.logic.ui.me

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import kotlinx.android.synthetic.main.fragment_me.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MeFragmentTest : AppTest() {

    @Test
    fun rateTheAppOpensTheStoreListingOrSaysThereIsNoStore() {
        val app = RuntimeEnvironment.getApplication()
        val me = openMeTab()
        // Makes startActivity fail for intents nothing resolves, which is what sends the first
        // click to the toast.
        shadowOf(app).checkActivities(true)
        me.rl_btn_my_appraise.performClick()
        assertEquals(app.getString(R.string.no_app_store), toast())

        val listing = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName))
        shadowOf(app.packageManager).addResolveInfoForIntent(listing, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.example.store"
                name = "com.example.store.Details"
            }
        })
        me.rl_btn_my_appraise.performClick()
        assertEquals(listing.data, shadowOf(me.activity!!).nextStartedActivity.data)
    }
}
