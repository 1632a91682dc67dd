/*
 * Creates the app's default notification channel and its channel group on Android 8.0 (API 26) and
 * later. Older versions have no channels, so nothing is done there.
 */
package com.galdarix.uhome.mall.application.init;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.galdarix.uhome.componentinit.IUpInit;

public class MessageModuleInit implements IUpInit {

    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(Application application) {
        initChannel(application);
    }

    private void initChannel(Application application) {
        // NotificationChannel and its group only exist from API 26. Below that, the whole method
        // is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)
                    application.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the system service is unavailable, the method returns without creating anything.
            if (notificationManager != null) {
                NotificationChannelGroup group = new NotificationChannelGroup("mall_default_group", "默认组");
                notificationManager.createNotificationChannelGroup(group);

                // The id "mall_default_channel" is the key that posted notifications must use.
                // Creating a channel whose id already exists does not reset importance or other
                // settings the user has changed.
                NotificationChannel notificationChannel = new NotificationChannel("mall_default_channel",
                        "默认", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

}
