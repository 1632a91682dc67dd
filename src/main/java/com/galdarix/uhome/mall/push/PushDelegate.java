package com.galdarix.uhome.mall.push;

import com.galdarix.uhome.mall.application.OpenLink;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.delegate.NotificationClickDelegate;
import com.galdarix.uhome.uppush.model.UpPushMessage;

public class PushDelegate {

    public static void delegateNotificationClick() {
        Settings.getInstance().setNotificationClickDelegate(new NotificationClickDelegate() {

            @Override
            public void handleNotificationClick(PushData pushData, UpPushMessage upPushMessage) {
                String targetPage = upPushMessage.getBody().getExtData().getTargetPage();
                OpenLink.getInstance().startLink(AppContext.getContext(), targetPage);
            }

            @Override
            public boolean customNotificationClick(PushData pushData, UpPushMessage upPushMessage) {
                String targetPage = upPushMessage.getBody().getExtData().getTargetPage();

                // A message without a target page is not claimed.
                if (targetPage == null) {
                    return false;
                }

                return targetPage.startsWith("flutter://");
            }
        });
    }
}
