package com.solsavel.ifooddelivery

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.solsavel.ifooddelivery.logic.biz.merchant.CartDbManager
import com.solsavel.ifooddelivery.logic.data.store.CartDao
import com.solsavel.ifooddelivery.logic.ui.home.activity.MainActivity
import com.solsavel.ifooddelivery.logic.ui.login.activity.saveSession
import kotlinx.android.synthetic.main.activity_advertising_layout.*
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.security.KeyStore
import java.security.Security
import java.time.Duration
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Base of the app's tests: the stand-in server runs once per test JVM, on a free port that the
 * "ifood.api.host" setting points the app at; BouncyCastle reads the app's BKS trust store. The
 * device trusts the stand-in's certificate, so what fetches with the platform's HTTPS (pictures,
 * the payment SDKs) reaches it.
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
            val keys = KeyStore.getInstance("PKCS12")
            javaClass.classLoader.getResourceAsStream("stubserver/server.p12").use { keys.load(it, "changeit".toCharArray()) }
            val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keys) }
            HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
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
            idle()
            Thread.sleep(20)
        }
    }

    /** Runs what the main looper holds now, its clock standing still. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The launch advert is on screen. */
    fun advertShown(main: Activity): Boolean = main.findViewById<View>(R.id.advertising_layout)?.isShown == true

    /** Starts the app on its main screen and skips the launch advert. */
    fun openMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { advertShown(main) }
        main.tv_count_down_time.performClick()
        return main
    }

    /** The screens that started() built, for tests that move them through their lifecycle. */
    protected val screens = mutableListOf<ActivityController<*>>()

    /** The screen of the given type that `from` starts next, built and shown with the intent it was given. */
    fun <T : Activity> started(from: Activity, type: Class<T>): T {
        var next: Intent? = null
        waitFor { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        assertEquals(type.name, next!!.component!!.className)
        return Robolectric.buildActivity(type, next).setup().also { screens.add(it) }.get()
    }

    /** Signs user 1 in as the app's sign-in does: a server session and the saved token, which it answers. */
    fun signIn(): String {
        val token = "user-1-test-token"
        val user = server.state().users.first { it["cust_id"].asString == "1" }
        user.addProperty("token", token)
        saveSession(token, "1", user["tel"].asString, user["cname"].asString, "")
        return token
    }

    /** The server's user with this phone number. */
    fun user(phone: String): JsonObject = server.state().users.single { it.get("tel").asString == phone }

    /** The text of the last toast shown (CustomToast's layout), or null. */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_content)?.text?.toString()

    /** The cart lines of a merchant as the store page keeps them on the device. */
    fun storedCart(merchantId: String): List<CartDao> {
        val cart = CartDbManager(RuntimeEnvironment.getApplication())
        cart.open()
        try {
            return cart.getMerchantCart(merchantId)
        } finally {
            cart.close()
        }
    }
}
