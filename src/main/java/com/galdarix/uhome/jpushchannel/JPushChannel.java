package com.galdarix.uhome.jpushchannel;

import android.content.Context;

import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.data.PushData;

/**
 * The JPush channel of the push centre: passes what PushMessageReceiver gets on to PushCenter.
 */
public class JPushChannel {

    /**
     * The latest registration id JPush reported.
     */
    public static volatile String registrationId;

    private static volatile JPushChannel instance;

    private final Context context;

    private JPushChannel(Context context) {
        this.context = context.getApplicationContext();
    }

    public static JPushChannel getInstance(Context context) {
        if (instance == null) {
            synchronized (JPushChannel.class) {
                if (instance == null) {
                    instance = new JPushChannel(context);
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Dropped, with a warning, while the push centre is not initialized.
     */
    public void receivePushData(PushData pushData) {
        PushCenter center = PushCenter.getInstance();
        if (center == null) {
            Log.logger().warn("JPushChannel: push center not initialized, drop {}", pushData);
            return;
        }
        center.receive(pushData);
    }
}
