/*
 * Turns incoming push messages into notifications and, while doing so, raises order-status events
 * for the app. messageHandler gives builder_id 1 messages a custom RemoteViews layout on the
 * "push" channel. Every other builder_id is passed to the push library's default handling. While
 * it builds a builder_id 1 notification, it decodes the JSON content of type "1" extras and posts
 * an OrderStatusEvent on the default EventBus, chosen from status "1" to "16". The event is posted
 * inside getNotification, so it is sent as the message arrives, before the notification is shown.
 * notificationClickHandler overrides only the custom-action click, and does nothing in it.
 */
package com.solsavel.ifooddelivery.application.umengpush

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews
import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusType
import com.solsavel.ifooddelivery.snpublic.localized
import com.solsavel.ifooddelivery.snpublic.utils.FoodJsonEncoder
import com.umeng.message.NotificationProxyBroadcastReceiver
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import org.greenrobot.eventbus.EventBus

class UmengPushUtils {

    companion object {
        /**
         * The same id goes to createNotificationChannel and to the builder. Creating a channel
         * whose id already exists does not add a second channel, so repeating it for each message
         * is harmless.
         */
        private const val pushChannelId = "push"

        val messageHandler: UmengMessageHandler = object : UmengMessageHandler() {
            // Called for every incoming message. Its return value is the notification that gets
            // displayed.
            override fun getNotification(context: Context, msg: UMessage): Notification {
                Logger.e(FoodJsonEncoder.encode(msg))
                // Only builder_id 1 gets the custom layout and the order-event dispatch. Other
                // values, and a missing one, fall through to the base class.
                when (msg.builder_id) {
                    1 -> {
                        // Android 8 and later drop a notification whose channel was never created,
                        // so one channel, created here, serves every such message.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                                    NotificationChannel(pushChannelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
                        }
                        val builder = NotificationCompat.Builder(context, pushChannelId)
                        val myNotificationView = RemoteViews(
                                context.packageName ?: "",
                                R.layout.notification_view)

                        myNotificationView.setTextViewText(R.id.notification_title,
                                String.localized("iFood外賣 美食速送", "iFood外卖 美食速送"))
                        myNotificationView.setTextViewText(R.id.tv_text, msg.text)
                        myNotificationView.setImageViewResource(R.id.iv_logo, R.mipmap.ic_launcher)
                        // The click intent and the delete intent both send this intent to the push
                        // library's proxy receiver.
                        val intent = Intent(context, NotificationProxyBroadcastReceiver::class.java)

                        intent.action = "notification_cancel"

                        // Request codes 0 and 1 keep the click and delete PendingIntents separate.
                        // With equal intents and the same code they would resolve to one
                        // PendingIntent. FLAG_ONE_SHOT lets each be sent only once.
                        val pendingIntentClick = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)
                        val pendingIntentDis = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_ONE_SHOT)
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntentClick)
                                .setDeleteIntent(pendingIntentDis)
                        // The notification is built before the extras are read, so the event
                        // dispatch below cannot change what is shown.
                        val mNotification = builder.build()
                        // Only type "1" triggers an order event. Type "2", any other type, or a
                        // missing type posts nothing.
                        when (msg.extra.get(UmengExtraKeys.typeKey)) {
                            "1" -> {
                                val content = msg.extra.get(UmengExtraKeys.contentKey) ?: ""
                                // A missing or empty content extra posts no event.
                                if (content.isNotEmpty()) {
                                    val json = msg.extra.get(UmengExtraKeys.contentKey) ?: ""
                                    if (json.isNotEmpty()) {
                                        val map = FoodJsonEncoder.decode(json)
                                        // Maps the status string to an event type. For example,
                                        // content {"<statusKey>":"3"} posts
                                        // OrderStatusEvent(USER_REFUND.typeValue), and "14" posts
                                        // CANCEL_ORDER_BY_TIME_OUT. A status outside "1" to "16",
                                        // or no status at all, posts nothing.
                                        when (map.get(UmengExtraKeys.statusKey)) {
                                            "1" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.NEW_ORDER_PAY_SUCCESS.typeValue))
                                            "2" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.USER_REMIND.typeValue))
                                            "3" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.USER_REFUND.typeValue))
                                            "4" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.CANCEL_ORDER.typeValue))
                                            "5" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.CONFIRM_ORDER.typeValue))
                                            "6" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.REFUSE_ORDER.typeValue))
                                            "7" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.DELIVER_ING.typeValue))
                                            "8" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.DELIVER_FINISH.typeValue))
                                            "9" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.REFUSED_REFUND.typeValue))
                                            "10" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.REFUND_ING.typeValue))
                                            "11" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.REFUND_SUCCESS.typeValue))
                                            "12" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.USER_COMMENT.typeValue))
                                            "13" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.MERCHANT_REPLY_REMIND.typeValue))
                                            "14" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.CANCEL_ORDER_BY_TIME_OUT.typeValue))
                                            "15" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.USER_CONFIRM_RECEIPT.typeValue))
                                            "16" -> EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.SYSTEM_CONFIRM_RECEIPT_BY_TIME_OUT.typeValue))
                                        }
                                    }
                                }
                            }
                            "2" -> {

                            }
                        }
                        // Returned whether or not an event was posted.
                        return mNotification
                    }
                    else -> {
                        // Uses the push library's standard notification for every builder_id other
                        // than 1.
                        return super.getNotification(context, msg)
                    }
                }
            }
        }

        val notificationClickHandler: UmengNotificationClickHandler = object : UmengNotificationClickHandler() {
            // Custom-action clicks are swallowed. The other click behaviours stay those of the
            // base handler.
            override fun dealWithCustomAction(context: Context, msg: UMessage?) {
            }
        }
    }

}
