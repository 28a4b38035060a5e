// Stand-in for Umeng push (not served by any registry here): only the members this app calls.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import com.umeng.message.entity.UMessage;
import java.util.ArrayDeque;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Integer> shown = new ArrayDeque<>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    private int displayNotificationNumber;
    private int lastId;
    boolean sound = true, lights = true, vibrate = true;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new PushAgent(app);
        return instance;
    }

    /** Answers asynchronously on the main looper with this install's device token. */
    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        String deviceToken = token;
        main.post(() -> callback.onSuccess(deviceToken));
    }

    public void onAppStart() {
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        boolean ok = alias != null && !alias.isEmpty() && type != null && !type.isEmpty();
        main.post(() -> callback.onMessage(ok, ok ? "ok" : "alias or type is empty"));
    }

    public int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    /** Most notifications kept in the tray (older ones are cancelled); 0 keeps all. */
    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    /** Mode 2 (SDK disable) turns the default notification's sound off; 0 and 1 leave it on. */
    public void setNotificationPlaySound(int mode) {
        sound = mode != 2;
    }

    public void setNotificationPlayLights(int mode) {
        lights = mode != 2;
    }

    public void setNotificationPlayVibrate(int mode) {
        vibrate = mode != 2;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** A push message arriving: the installed message handler builds and shows its notification. */
    public void deliver(UMessage msg) {
        messageHandler.handleMessage(context, msg);
    }

    /** The user tapping the notification of msg: the installed click handler runs. */
    public void click(UMessage msg) {
        notificationClickHandler.handleMessage(context, msg);
    }

    void show(Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(++lastId, notification);
        shown.add(lastId);
        while (displayNotificationNumber > 0 && shown.size() > displayNotificationNumber) {
            manager.cancel(shown.poll());
        }
    }
}
