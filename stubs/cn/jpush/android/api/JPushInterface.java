// Stand-in for the JPush SDK: no push server is reachable, so init gives the device a
// registration id of its own (kept across starts) and reports it to the app's push receiver
// through the RECEIVE_MESSAGE broadcast, the same way push events arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** Which callback an event goes to: one of the EVENT_ values. */
    public static final String EXTRA_EVENT = "cn.jpush.android.EVENT";
    /** The event's data: a message bundle, a registration id or a connection flag. */
    public static final String EXTRA_DATA = "cn.jpush.android.DATA";
    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String EVENT_NOTIFICATION_OPENED = "notification_opened";
    public static final String EVENT_NOTIFICATION_DISMISS = "notification_dismiss";
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_CONNECTED = "connected";
    public static final String EVENT_COMMAND = "command";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REG_ID = "registration_id";

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        String id = getRegistrationID(app);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs(app).edit().putString(KEY_REG_ID, id).apply();
        }
        app.sendBroadcast(eventIntent(app, EVENT_REGISTER).putExtra(EXTRA_DATA, id));
        app.sendBroadcast(eventIntent(app, EVENT_CONNECTED).putExtra(EXTRA_DATA, true));
    }

    /** Empty until init has run once on this device. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /** 1 when the user allows this app's notifications, 0 otherwise. */
    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    /** The broadcast that carries a push event to the app's receiver. */
    public static Intent eventIntent(Context context, String event) {
        return new Intent(ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra(EXTRA_EVENT, event);
    }

    public static Intent eventIntent(Context context, String event, Bundle data) {
        return eventIntent(context, event).putExtra(EXTRA_DATA, data);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
