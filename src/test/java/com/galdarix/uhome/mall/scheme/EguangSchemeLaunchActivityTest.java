package com.galdarix.uhome.mall.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.eguang.AgreedApplication;
import com.galdarix.uhome.mall.main.MainActivity;
import com.galdarix.uhome.mall.util.MessageFlutterUtil;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AgreedApplication.class)
public class EguangSchemeLaunchActivityTest {

    private ActivityController<EguangSchemeLaunchActivity> open(String uri) {
        // ACTION_VIEW with a parsed URI is the shape in which a link arrives from a browser or
        // another app.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ActivityController<EguangSchemeLaunchActivity> c = Robolectric.buildActivity(EguangSchemeLaunchActivity.class, i).setup();
        // Idling runs anything the activity posted while starting, so started intents and the
        // finish state are settled before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void targetLinkOpensMainPageThenSendsTheUrlToFlutterWhenItShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> messages = new ArrayList<>();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        // Registered before the link is opened, so no forwarded message can be missed.
        lbm.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent);
            }
        }, new IntentFilter(MessageFlutterUtil.ACTION_COMMON_EVENT_MESSAGE));

        MainActivity.isRunning = false; // the main page is not open (other tests may have left it set)
        VirtualDomain.getInstance().initialize(app); // the VDN stand-in is a process-wide singleton: bind it to this app
        ActivityController<EguangSchemeLaunchActivity> c = open("eguang://target/https://mall.example/goods/1.html");
        Intent main = shadowOf(c.get()).getNextStartedActivity();
        // The start may go through the activity or through the application context, and each
        // shadow records only its own starts, so both are checked.
        if (main == null) main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        // Nothing has been sent yet, because the main page has not announced it is showing.
        assertTrue(messages.isEmpty());

        // This broadcast releases the pending URL; the idle below lets the local dispatch and the
        // forwarding run.
        lbm.sendBroadcast(new Intent("message_name_main_page_show"));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message shows the URL is sent once; its name and data are checked next.
        assertEquals(1, messages.size());
        assertEquals("flutter_package_main_jump_target", messages.get(0).getStringExtra("messageName"));
        assertEquals("https://mall.example/goods/1.html",
                new JSONObject(messages.get(0).getStringExtra("messageData")).getString("targetUrl"));
    }

    @Test
    public void linkWithoutTargetOpensNothing() {
        // Same path as above, but the host is "other" instead of "target".
        ActivityController<EguangSchemeLaunchActivity> c = open("eguang://other/https://mall.example/goods/1.html");
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // Both shadows are checked, because a start through either would otherwise go unnoticed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(c.get().isFinishing());
    }
}
