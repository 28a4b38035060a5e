/*
 * Delivers four push messages straight to the push agent and checks what the app's handlers do
 * with them. The test registers itself on the default EventBus and collects the type of each
 * OrderStatusEvent in events. Only the order-status message with a known status posts an event,
 * yet every message produces a notification. The main looper is idled first so the handlers exist
 * before anything is delivered.
 */
package com.solsavel.ifooddelivery.application

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusType
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class UmengPushTest : AppTest() {

    private val events = mutableListOf<Int>()

    @Subscribe
    fun onOrderStatus(event: OrderStatusEvent) {
        events.add(event.type)
    }

    /**
     * Builds a push message; the three messages with builder id 1 account for the three
     * notifications in the app's own layout that the test expects.
     */
    private fun message(builderId: Int, extra: Map<String, String>) = UMessage().apply {
        builder_id = builderId
        task_id = "task"
        text = "Your order has changed"
        ticker = "iFood"
        this.extra.putAll(extra)
    }

    @Test
    fun orderStatusMessagePostsItsEventAndNotifications() {
        val app = RuntimeEnvironment.getApplication()
        // registration answers later; the app then installs its handlers
        shadowOf(Looper.getMainLooper()).idle()
        EventBus.getDefault().register(this)
        val agent = PushAgent.getInstance(app)

        // Of these, only the first message produces an event. Status "4" yields CANCEL_ORDER,
        // while status "99" and the type-2 message post nothing.
        agent.deliver(message(1, mapOf("type" to "1", "content" to """{"status":"4"}""")))
        agent.deliver(message(1, mapOf("type" to "1", "content" to """{"status":"99"}""")))
        agent.deliver(message(1, mapOf("type" to "2")))
        agent.deliver(message(0, emptyMap()))

        assertEquals(listOf(OrderStatusType.CANCEL_ORDER.typeValue), events)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // All four messages are notified, the builder-0 one included, even though it does not use
        // the app's layout.
        assertEquals(4, shadowOf(manager).allNotifications.size)
        // the app's own layout, built whole: it opens through the push receiver
        val custom = shadowOf(manager).allNotifications.filter { it.contentView?.layoutId == R.layout.notification_view }
        assertEquals(3, custom.size)
        assertTrue(custom.all { it.contentIntent != null })
        // posted to a channel that exists, else Android 8 and later drop it
        assertTrue(custom.all { manager.getNotificationChannel(it.channelId) != null })
        EventBus.getDefault().unregister(this)
    }
}
