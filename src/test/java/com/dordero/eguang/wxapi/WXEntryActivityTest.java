/*
 * Drives a WeChat show-message request through the app's WeChat entry activity and checks which
 * pages it opens. The WeChat SDK packs the request into a bundle, and MMessageActV2 sends it,
 * which starts an activity on the app. That intent is caught from the shadow application and used
 * to launch WXEntryActivity. MainActivity is set up first and destroyed at the end, so it is alive
 * while the request is handled.
 */
package com.dordero.eguang.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dordero.eguang.AgreedApplication;
import com.galdarix.uhome.mall.main.MainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import com.galdarix.uhome.uplus.flutter.plugin.vdn.UpTranslucentActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = AgreedApplication.class)
public class WXEntryActivityTest {

    @Test
    public void jumpRequestFromWeChatOpensTheTargetPage() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops MainActivity's launch from the queue, so the next started activity read below is
        // the one MMessageActV2.send starts.
        shadowOf(app).clearNextStartedActivities();

        // WeChat's request, built and signed by the WeChat SDK as WeChat sends it
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = "{\"type\":\"jump\",\"targetUrl\":\"flutter://eshop.order/detail\"}";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendreq?appid=test";
        args.bundle = new Bundle();
        req.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // Takes the intent that send produced and adds the same token under wx_token_key before
        // the entry activity is built from it.
        Intent wx = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");

        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
        // Runs work the entry activity posted to the main thread, so its finish and its page
        // starts have happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        Set<String> started = new HashSet<>();
        // Drains every activity the entry activity started. A set is used because only which pages
        // open is checked, not their order, and a start with no VDN URL shows up as " null".
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName() + " " + i.getStringExtra(VirtualDomain.KEY_VDN_URL));
        }
        // the app comes to the front, then the VDN opens the page
        assertEquals(new HashSet<>(Arrays.asList(MainActivity.class.getName() + " null",
                UpTranslucentActivity.class.getName() + " flutter://eshop.order/detail")), started);
        main.destroy();
    }
}
