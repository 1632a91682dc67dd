// Stand-in for the uppush library: lets the app take over a notification click.
package com.galdarix.uhome.uppush.delegate;

import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.model.UpPushMessage;

public interface NotificationClickDelegate {
    /** Called only when customNotificationClick answered true. */
    void handleNotificationClick(PushData pushData, UpPushMessage message);

    /** @return true when the app handles this click itself */
    boolean customNotificationClick(PushData pushData, UpPushMessage message);
}
