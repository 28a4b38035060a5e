/*
 * Drives MainActivity's launch advert through its paths: a countdown that can be skipped, the
 * advert closing on time, a tap opening its link, an advert with no link or skip, no advert at
 * all, no server, and a restart after a language change. It also checks that the network returning
 * is posted. tick advances only the main looper's clock, while waitFor lets real time pass for
 * network answers. Each closing path is confirmed by advertising_container going GONE. Where a
 * test checks the sticky StartingAdvertFinishEvent, it removes it, so a later launch does not find
 * it.
 */
package com.solsavel.ifooddelivery.logic.ui.home.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import com.solsavel.ifooddelivery.application.core.constant.IntentConst
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.data.base.eventbus.NetworkConnectEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.StartingAdvertFinishEvent
import com.solsavel.ifooddelivery.logic.ui.home.HomeAppTest
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_advertising_layout.*
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

class MainActivityTest : HomeAppTest() {

    /**
     * Builds MainActivity and moves it through create, start and resume. A null intent gives a
     * plain launch.
     */
    private fun launch(intent: Intent? = null) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Runs what falls due within the given seconds on the main looper's clock, without waiting
     * that long in real time.
     */
    private fun tick(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The colour in the middle of what the view shows. */
    private fun middleColour(view: View): Int {
        // The whole view is drawn into a bitmap so one pixel can be compared with the source
        // picture. Drawing yields real pixels only under the NATIVE graphics mode this test uses.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(view.width / 2, view.height / 2)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun advertShowsTheServersPictureCountsDownCanBeSkippedAndTheMainContentShows() {
        val activity = launch()
        waitFor { advertShown(activity) }
        val picture = BitmapFactory.decodeStream(javaClass.classLoader.getResourceAsStream("stubserver/images/launch_advert.png"))
        // The advert counts as shown once the view's middle pixel equals the middle pixel of the
        // picture the server serves.
        waitFor { middleColour(activity.im_advertising) == picture.getPixel(picture.width / 2, picture.height / 2) }
        // skippable: "Skip n", n the whole seconds left of 3
        val left = activity.tv_count_down_time.text.toString().removePrefix("Skip ").toInt()
        // Loading can take real time, so part of the three seconds may already have passed. For
        // example, with none gone it reads "Skip 3"; after one tick it reads "Skip 2".
        assertTrue(left in 2..3)
        tick(1)
        assertEquals("Skip ${left - 1}", activity.tv_count_down_time.text.toString())
        // While the countdown runs, no finish event has been posted.
        assertNull(EventBus.getDefault().getStickyEvent(StartingAdvertFinishEvent::class.java))

        activity.tv_count_down_time.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.advertising_container.visibility)
        // removeStickyEvent returns the event, which proves that skipping posted it, and clears it
        // for later launches.
        assertNotNull(EventBus.getDefault().removeStickyEvent(StartingAdvertFinishEvent::class.java))
        loadedHome(activity)
    }

    @Test
    fun advertClosesAtTheEndOfItsSecondsAndItsTapOpensTheTarget() {
        val activity = launch()
        waitFor { advertShown(activity) }
        // Four seconds on the looper clock passes the three-second countdown, so the advert closes
        // without a tap.
        tick(4)
        assertEquals(View.GONE, activity.advertising_container.visibility)
        // each home tab's list answer lands in its own test
        loadedHome(activity)

        // a new launch shows its advert before the home tab loads
        val again = launch()
        assertNull(EventBus.getDefault().getStickyEvent(StartingAdvertFinishEvent::class.java))
        waitFor { advertShown(again) }
        again.im_advertising.performClick()
        val next = shadowOf(again).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        // The expected link is the server's root, the part of baseUrl before the API path,
        // followed by pages/welcome.html.
        assertEquals(server.baseUrl().substringBefore("restful") + "pages/welcome.html", next.getStringExtra(StringKeys.WEB_VIEW_URL))
        // Opening the link also closes the advert.
        assertEquals(View.GONE, again.advertising_container.visibility)
        loadedHome(again)
    }

    @Test
    fun anUnskippableAdvertWithoutALinkStillClosesAtTheEndOfItsSeconds() {
        // The server's state is changed under its own lock. The enabled advert gets an empty url
        // and can_skip "0".
        synchronized(server.state()) {
            server.state().adverts.first { it.get("enabled").asBoolean }.apply { addProperty("url", ""); addProperty("can_skip", "0") }
        }
        val activity = launch()
        waitFor { advertShown(activity) }
        activity.im_advertising.performClick()
        // With an empty url, tapping the picture starts no screen.
        assertNull(shadowOf(activity).nextStartedActivity)
        tick(4)
        assertEquals(View.GONE, activity.advertising_container.visibility)
        loadedHome(activity)
    }

    @Test
    fun withNoAdvertOrTheServerDownTheAdvertIsSkipped() {
        val adverts = server.state().adverts
        // Removes every enabled advert, so the launch request finds none to show.
        synchronized(server.state()) { adverts.removeAll { it.get("enabled").asBoolean } }
        val none = launch()
        waitFor { none.im_background.isShown }
        tick(1)
        assertEquals(View.GONE, none.advertising_container.visibility)
        withServerDown {
            val activity = launch()
            // With the server stopped, the advert request fails. The advert still closes and posts
            // the finish event.
            waitFor { activity.advertising_container.visibility == View.GONE }
            assertNotNull(EventBus.getDefault().removeStickyEvent(StartingAdvertFinishEvent::class.java))
        }
    }

    @Test
    fun theNetworkComingBackIsPosted() {
        val app = RuntimeEnvironment.getApplication()
        launch()
        val events = mutableListOf<NetworkConnectEvent>()
        // EventBus finds the @Subscribe method on this object by reflection. It is never
        // unregistered here, because the base class's After step drops the default EventBus.
        val subscriber = object {
            @Subscribe
            fun on(event: NetworkConnectEvent) {
                events.add(event)
            }
        }
        EventBus.getDefault().register(subscriber)
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the connectivity broadcast must post nothing.
        shadowOf(manager).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, events.size)
        // With a connected Wi-Fi network, the same broadcast posts one NetworkConnectEvent.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events.size)
    }

    @Test
    fun aLanguageChangeRestoresTheLocationAndSkipsTheAdvert() {
        // A language-change intent carries the coordinates and address to restore. LocationManager
        // takes them at creation, and the advert never shows.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(IntentConst.IS_LANGUAGE_CHANGE, true)
            .putExtra(StringKeys.latKey, "22.19")
            .putExtra(StringKeys.lngKey, "113.54")
            .putExtra(StringKeys.locationManagerAddressKey, "Senado Square")
        val activity = launch(intent)
        assertEquals(View.GONE, activity.advertising_container.visibility)
        assertEquals("22.19", LocationManager.latitude)
        assertEquals("Senado Square", LocationManager.selectAddress)
        // the home tab loads at once
        loadedHome(activity)
        // This path posts the finish event too, and removing it keeps it from later launches.
        assertNotNull(EventBus.getDefault().removeStickyEvent(StartingAdvertFinishEvent::class.java))
    }
}
