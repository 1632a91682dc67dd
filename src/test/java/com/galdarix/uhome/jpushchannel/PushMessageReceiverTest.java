/*
 * Feeds JPush events into the app's push receiver as broadcasts and checks what comes out. The
 * deliver helper wraps each event in JPushInterface.eventIntent and idles the main looper, so
 * handling is finished when it returns. One test listens for the push centre's local new-message
 * broadcast and then opens a notification. The other sends a command and reads the stored token
 * back from the push Settings singleton.
 */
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

    private void deliver(String event, Bundle data) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(JPushInterface.eventIntent(app, event, data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messagesReachThePushCentreAndAnOpenedNotificationOpensItsTarget() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<>();
        // Collects every local broadcast with the push centre's new-message action in arrival
        // order, so the two deliveries below can be matched by index.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(PushCenter.ACTION_NEW_MESSAGE));
        // The same payload serves as the custom message body and as the notification extras. Its
        // extData.targetPage is the page the opened notification is expected to lead to.
        String payload = "{\"msgId\":\"m1\",\"body\":{\"title\":\"T\",\"extData\":{\"targetPage\":\"flutter://eshop.order/detail\"}}}";

        CustomMessage custom = new CustomMessage();
        custom.message = payload;
        deliver(JPushInterface.EVENT_MESSAGE, custom.toBundle());
        NotificationMessage n = new NotificationMessage();
        n.notificationId = 7;
        n.notificationTitle = "T";
        n.notificationExtras = payload;
        deliver(JPushInterface.EVENT_NOTIFICATION_ARRIVED, n.toBundle());
        // There is one broadcast per delivery. Index 0 is the custom message, which also carries
        // the raw payload, and index 1 is the arrived notification.
        assertEquals(2, received.size());
        assertEquals("CUST_MESSAGE", received.get(0).getStringExtra(PushCenter.EXTRA_RECEIVE_TYPE));
        assertEquals(payload, received.get(0).getStringExtra(PushCenter.EXTRA_MESSAGE));
        assertEquals("NOTIFICATION_RECEIVE", received.get(1).getStringExtra(PushCenter.EXTRA_RECEIVE_TYPE));

        MainActivity.isRunning = false; // the main page is not open (other tests may have left it set)
        VirtualDomain.getInstance().initialize(app); // the VDN stand-in is a process-wide singleton: bind it to this app
        shadowOf(app).clearNextStartedActivities();
        // Reuses the arrived notification's bundle, so the opened event carries the same id, title
        // and payload.
        deliver(JPushInterface.EVENT_NOTIFICATION_OPENED, n.toBundle());
        // PushDelegate's click delegate takes the flutter:// target to OpenLink, which opens the main page first
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vendorTokenCommandStoresTheToken() {
        CmdMessage cmd = new CmdMessage();
        // With command 10000, the token and platform extras end up in Settings as the vendor
        // registration id and channel. The int platform 2 comes back as the string "2".
        cmd.cmd = 10000;
        cmd.extra = new Bundle();
        cmd.extra.putString("token", "tok-1");
        cmd.extra.putInt("platform", 2);
        deliver(JPushInterface.EVENT_COMMAND, cmd.toBundle());
        assertEquals("tok-1", Settings.getInstance().getMfrsRegId());
        assertEquals("2", Settings.getInstance().getMfrsChan());
    }
}
