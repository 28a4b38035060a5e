// Stand-in for Umeng push (not served by any registry here): only the members this app calls.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static final String CHANNEL = "upush_default";

    /**
     * This stub shows every message as a notification; the Umeng SDK sends custom
     * (non-notification) messages to dealWithCustomMessage instead of building one.
     */
    public void handleMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification != null) PushAgent.getInstance(context).show(notification);
    }

    /** The default notification: title and text of the message; a tap opens the app. */
    public Notification getNotification(Context context, UMessage msg) {
        PushAgent agent = PushAgent.getInstance(context);
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(getSmallIconId(context, msg))
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setAutoCancel(true)
                .setDefaults((agent.sound ? Notification.DEFAULT_SOUND : 0)
                        | (agent.lights ? Notification.DEFAULT_LIGHTS : 0)
                        | (agent.vibrate ? Notification.DEFAULT_VIBRATE : 0));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    public int getSmallIconId(Context context, UMessage msg) {
        int id = context.getResources().getIdentifier(
                "umeng_push_notification_default_small_icon", "drawable", context.getPackageName());
        return id != 0 ? id : context.getApplicationInfo().icon;
    }
}
