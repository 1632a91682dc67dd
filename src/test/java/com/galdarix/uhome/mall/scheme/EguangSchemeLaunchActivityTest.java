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

import com.galdarix.uhome.mall.main.MainActivity;
import com.galdarix.uhome.mall.main.R;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EguangSchemeLaunchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the link; on a fresh install (the app's privacy state lives as long as its process) the user agrees first. */
    private EguangSchemeLaunchActivity openAndAgree(String link) {
        MainActivity.isRunning = false; // statics outlive a test's app: no main page is open, and the VDN works for this app
        VirtualDomain.getInstance().initialize(app);
        EguangSchemeLaunchActivity a = Robolectric.buildActivity(EguangSchemeLaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void targetLinkOpensTheMainPageAndSendsTheUrlToFlutterOnceItShows() throws Exception {
        List<Intent> toFlutter = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toFlutter.add(intent);
            }
        }, new IntentFilter("com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE"));

        EguangSchemeLaunchActivity a = openAndAgree("eguang://target/https://mall.example/goods/detail.html?id=42");
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(toFlutter.isEmpty());

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("message_name_main_page_show"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, toFlutter.size());
        assertEquals("flutter_package_main_jump_target", toFlutter.get(0).getStringExtra("messageName"));
        assertEquals("https://mall.example/goods/detail.html?id=42",
                new JSONObject(toFlutter.get(0).getStringExtra("messageData")).getString("targetUrl"));
    }

    @Test
    public void linkWithoutTargetOnlyCloses() {
        EguangSchemeLaunchActivity a = openAndAgree("eguang://page/https://mall.example/goods/detail.html");
        assertTrue(a.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
