// Stand-in for the JPush SDK: the app's push receiver. Each RECEIVE_MESSAGE broadcast names its
// event and carries its data (see JPushInterface), as one bundle or as plain string extras; onReceive
// hands it to the matching callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * Only seven event kinds reach a callback here, while JPush's receiver of this name also has
 * callbacks, such as the results of tag and alias operations, that this stub lacks.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String event = intent.getStringExtra(JPushInterface.EXTRA_EVENT);
        if (event == null) {
            Log.w("JPush", "event without a name");
            return;
        }
        boolean bundled = !JPushInterface.EVENT_REGISTER.equals(event) && !JPushInterface.EVENT_CONNECTED.equals(event);
        Bundle data = bundled ? intent.getBundleExtra(JPushInterface.EXTRA_DATA) : null;
        if (bundled && data == null && intent.getExtras() != null) {
            data = flat(intent.getExtras());
        }
        switch (event) {
            case JPushInterface.EVENT_MESSAGE:
                onMessage(context, CustomMessage.fromBundle(data == null ? new Bundle() : data));
                break;
            case JPushInterface.EVENT_NOTIFICATION_ARRIVED:
                onNotifyMessageArrived(context, NotificationMessage.fromBundle(data == null ? new Bundle() : data));
                break;
            case JPushInterface.EVENT_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, NotificationMessage.fromBundle(data == null ? new Bundle() : data));
                break;
            case JPushInterface.EVENT_NOTIFICATION_DISMISS:
                onNotifyMessageDismiss(context, NotificationMessage.fromBundle(data == null ? new Bundle() : data));
                break;
            case JPushInterface.EVENT_REGISTER:
                onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_DATA));
                break;
            case JPushInterface.EVENT_CONNECTED:
                onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_DATA, false));
                break;
            case JPushInterface.EVENT_COMMAND:
                onCommandResult(context, CmdMessage.fromBundle(data == null ? new Bundle() : data));
                break;
            default:
                Log.w("JPush", "unknown event " + event);
        }
    }

    /**
     * The message's fields given as plain string extras (the start command's -Dextras): numbers made ints, a command's
     * extra is the rest as a bundle, a custom message's extra the extras besides its fields as a JSON string, as JPush hands it on.
     */
    private static Bundle flat(Bundle extras) {
        Bundle data = new Bundle(extras);
        for (String key : new String[]{"cmd", "errorCode", "notificationId", "platform"}) {
            if (extras.get(key) instanceof String) data.putInt(key, Integer.parseInt(extras.getString(key)));
        }
        String event = extras.getString(JPushInterface.EXTRA_EVENT);
        if (data.containsKey("extra")) return data;
        if (JPushInterface.EVENT_COMMAND.equals(event)) data.putBundle("extra", new Bundle(data));
        if (JPushInterface.EVENT_MESSAGE.equals(event)) {
            Map<String, Object> rest = new HashMap<>();
            for (String key : extras.keySet()) rest.put(key, extras.get(key));
            rest.keySet().removeAll(Arrays.asList(JPushInterface.EXTRA_EVENT, "messageId", "title", "message", "contentType"));
            data.putString("extra", new JSONObject(rest).toString());
        }
        return data;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }
}
