// Stand-in for the uppush library's centre: starts the JPush channel, answers the push id,
// records the registered push abilities (no push cloud is reachable), and routes received
// events: messages go out as the local NEW_MESSAGE broadcast (extra "MESSAGE" = the payload),
// notification clicks go to the app's delegate or else open the target page or main screen.
package com.galdarix.uhome.uppush;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.delegate.NotificationClickDelegate;
import com.galdarix.uhome.uppush.model.UpPushMessage;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class PushCenter {
    public static final String ACTION_NEW_MESSAGE = "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE";
    public static final String EXTRA_MESSAGE = "MESSAGE";
    public static final String EXTRA_RECEIVE_TYPE = "RECEIVE_TYPE";
    private static volatile PushCenter instance;

    private final Application application;

    private PushCenter(Application application) {
        this.application = application;
    }

    public static synchronized void initialize(Application application) {
        if (instance != null) {
            return;
        }
        instance = new PushCenter(application);
        JPushInterface.init(application);
        Log.logger().info("PushCenter initialized");
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /** Null before initialize. */
    public static PushCenter getInstance() {
        return instance;
    }

    public String getPushId() {
        return JPushInterface.getRegistrationID(application);
    }

    /** Records the abilities; the callback gets the push id they are bound to. */
    public void register(List<String> actions, UpBaseCallback<String> callback) {
        Settings.getInstance().setAppRegAbilityActions(actions);
        String pushId = getPushId();
        Log.logger().info("register abilities {} for push id {}", actions, pushId);
        if (callback != null) {
            callback.onResult(TextUtils.isEmpty(pushId)
                    ? UpBaseResult.failure("300001", "no push id yet")
                    : UpBaseResult.success(pushId));
        }
    }

    /** Called by a push channel for each event it receives. */
    public void receive(PushData pushData) {
        Log.logger().info("receive {}", pushData);
        UpPushMessage message;
        try {
            message = UpPushMessage.build(pushData.getMessage());
        } catch (Exception e) {
            Log.logger().warn("payload is no push message: {}", e.toString());
            message = null;
        }
        if ("NOTIFICATION_OPEN".equals(pushData.getReceiveType())) {
            onNotificationClick(pushData, message);
        } else if (pushData.getMessage() != null) {
            Intent intent = new Intent(ACTION_NEW_MESSAGE)
                    .putExtra(EXTRA_MESSAGE, pushData.getMessage())
                    .putExtra(EXTRA_RECEIVE_TYPE, pushData.getReceiveType());
            LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
        }
    }

    private void onNotificationClick(PushData pushData, UpPushMessage message) {
        NotificationClickDelegate delegate = Settings.getInstance().getNotificationClickDelegate();
        boolean hasTarget = message != null && message.getBody() != null && message.getBody().getExtData() != null;
        if (delegate != null && hasTarget && delegate.customNotificationClick(pushData, message)) {
            delegate.handleNotificationClick(pushData, message);
            return;
        }
        String target = hasTarget ? message.getBody().getExtData().getTargetPage() : null;
        if (!TextUtils.isEmpty(target) && !Settings.getInstance().isMainActivityUrl(target)
                && VirtualDomain.getInstance().goToPage(target)) {
            return;
        }
        Class<?> main = Settings.getInstance().getMainActivityClass();
        if (main != null) {
            application.startActivity(new Intent(application, main)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }
}
