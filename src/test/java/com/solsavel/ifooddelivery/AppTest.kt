package com.solsavel.ifooddelivery

import android.os.Looper
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.security.Security
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Base of the app's tests: the stand-in server runs once per test JVM, on a free port that the
 * "ifood.api.host" setting points the app at; BouncyCastle reads the app's BKS trust store.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        private var running: StubServer? = null
        val server: StubServer
            get() = running!!

        fun startServer(port: Int) {
            running = StubServer.start(port)
            System.setProperty("ifood.api.host", "localhost:${server.port()}")
        }
    }

    @Before
    fun serverUp() {
        if (running == null) {
            Security.addProvider(BouncyCastleProvider())
            startServer(0)
        }
    }

    /**
     * Runs block with the stand-in server stopped; it comes back on its port, its state reseeded.
     */
    fun withServerDown(block: () -> Unit) {
        val port = server.port()
        server.stop()
        try {
            block()
        } finally {
            startServer(port)
        }
    }

    /**
     * Screens a test left open finish their pending work; AppContext installs the default EventBus
     * at every start, and the test JVM keeps the class.
     */
    @After
    fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs the main looper until `done` holds, letting real time pass for network answers.
     */
    fun waitFor(seconds: Long = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds)
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
