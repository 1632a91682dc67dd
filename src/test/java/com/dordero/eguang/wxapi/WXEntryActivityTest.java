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
import com.galdarix.uhome.mall.splash.SplashActivity;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.UpTranslucentActivity;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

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
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the entry screen with the request WeChat sends when a message's "open app" is tapped (built and signed by the WeChat SDK). */
    private List<Intent> fromWeChat(String extInfo) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = extInfo;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendreq?appid=wx";
        args.bundle = new Bundle();
        req.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        Intent wx = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, i); // the latest comes first
        return started;
    }

    @Test
    public void jumpRequestBringsTheAppForwardAndOpensTheTargetPage() {
        VirtualDomain.getInstance().initialize(app); // statics outlive a test's app: the VDN works for this app
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();

        List<Intent> started = fromWeChat("{\"type\":\"jump\",\"targetUrl\":\"flutter://eshop.order/detail\"}");
        assertEquals(2, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(UpTranslucentActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("flutter://eshop.order/detail", started.get(1).getStringExtra(VirtualDomain.KEY_VDN_URL));
        main.destroy(); // the app's activity list outlives this test's app
    }

    @Test
    public void withoutTheMainScreenTheAppStartsFromTheSplash() {
        List<Intent> started = fromWeChat("{\"type\":\"jump\",\"targetUrl\":\"flutter://eshop.order/detail\"}");
        assertEquals(1, started.size());
        assertEquals(SplashActivity.class.getName(), started.get(0).getComponent().getClassName());
    }
}
