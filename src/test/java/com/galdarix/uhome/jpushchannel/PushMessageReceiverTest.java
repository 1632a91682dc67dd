package com.galdarix.uhome.jpushchannel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.eguang.AgreedApplication;
import com.galdarix.uhome.mall.main.MainActivity;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.vdn.VirtualDomain;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AgreedApplication.class)
public class PushMessageReceiverTest {
    private static final String PAYLOAD = "{\"msgId\":\"m1\",\"body\":{\"title\":\"Order\",\"extData\":{\"targetPage\":\"flutter://eshop.order/detail?id=7\"}}}";
    private final Application app = RuntimeEnvironment.getApplication();

    /** JPush delivers an event to the receiver the manifest declares. */
    private void push(String event, Bundle data) {
        app.sendBroadcast(JPushInterface.eventIntent(app, event, data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Intent> listen(Context context, String action) {
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    @Test
    public void messagesReachThePushCentreAndAnOpenedNotificationOpensItsPage() throws Exception {
        List<Intent> received = listen(app, PushCenter.ACTION_NEW_MESSAGE);
        List<Intent> toFlutter = listen(app, "com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE");
        CustomMessage custom = new CustomMessage();
        custom.message = PAYLOAD;
        push(JPushInterface.EVENT_MESSAGE, custom.toBundle());
        NotificationMessage n = new NotificationMessage();
        n.notificationId = 7;
        n.notificationTitle = "Order";
        n.notificationExtras = PAYLOAD;
        push(JPushInterface.EVENT_NOTIFICATION_ARRIVED, n.toBundle());
        assertEquals(2, received.size());
        assertEquals("CUST_MESSAGE", received.get(0).getStringExtra(PushCenter.EXTRA_RECEIVE_TYPE));
        assertEquals(PAYLOAD, received.get(0).getStringExtra(PushCenter.EXTRA_MESSAGE));
        assertEquals("NOTIFICATION_RECEIVE", received.get(1).getStringExtra(PushCenter.EXTRA_RECEIVE_TYPE));

        MainActivity.isRunning = false; // statics outlive a test's app: no main page is open, and the VDN works for this app
        VirtualDomain.getInstance().initialize(app);
        shadowOf(app).clearNextStartedActivities();
        push(JPushInterface.EVENT_NOTIFICATION_OPENED, n.toBundle());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("message_name_main_page_show"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("flutter://eshop.order/detail?id=7",
                new JSONObject(toFlutter.get(0).getStringExtra("messageData")).getString("targetUrl"));
    }

    @Test
    public void vendorTokenCommandStoresTheTokenAndChannel() {
        CmdMessage cmd = new CmdMessage();
        cmd.cmd = 10000;
        cmd.extra = new Bundle();
        cmd.extra.putString("token", "hw-token-1");
        cmd.extra.putInt("platform", 2);
        push(JPushInterface.EVENT_COMMAND, cmd.toBundle());
        assertEquals("hw-token-1", Settings.getInstance().getMfrsRegId());
        assertEquals("2", Settings.getInstance().getMfrsChan());
    }
}
