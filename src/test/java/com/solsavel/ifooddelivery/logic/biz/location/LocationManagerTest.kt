/*
 * Checks that fixes from the location client the app starts at launch reach an added observer,
 * carrying the amap.* coordinates. It also checks that stopLocation halts them. The After step
 * removes the observer and clears the properties, since LocationManager is one shared object
 * across the tests in a JVM.
 */
package com.solsavel.ifooddelivery.logic.biz.location

import android.os.Looper
import com.amap.api.location.AMapLocation
import com.solsavel.ifooddelivery.AppTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class LocationManagerTest : AppTest() {

    private val fixes = mutableListOf<AMapLocation?>()
    private val observer: (AMapLocation?) -> Unit = { fixes.add(it) }

    @After
    fun restore() {
        LocationManager.removeObserver(observer)
        System.clearProperty("amap.latitude")
        System.clearProperty("amap.longitude")
    }

    @Test
    fun startedByTheAppFixesReachObservers() {
        System.setProperty("amap.latitude", "22.1936")
        System.setProperty("amap.longitude", "113.5412")
        LocationManager.addObserver(observer)

        // AppContext started the client; it reports every 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))

        // Eleven seconds at one report per five seconds leaves room for at least two fixes.
        assertTrue(fixes.size >= 2)
        assertEquals(22.1936, fixes.last()!!.latitude, 1e-9)
        assertEquals(113.5412, LocationManager.lastLocation!!.longitude, 1e-9)

        LocationManager.stopLocation()
        val count = fixes.size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(count, fixes.size)
        // Restarts the client so later tests receive fixes again.
        LocationManager.startLocation()
    }
}
