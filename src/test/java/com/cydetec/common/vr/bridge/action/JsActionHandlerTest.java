package com.cydetec.common.vr.bridge.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import com.calroto.android.vrsdk.RsAppInfo;
import com.calroto.android.vrsdk.RsFinishBlock;
import com.calroto.android.vrsdk.RsVrCallBack;
import com.calroto.vr.R;
import com.cydetec.common.vr.VrPageRule;
import com.galdarix.uhome.mall.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JsActionHandlerTest {
    private static final String PAGE = "http://127.0.0.1:8/room.html";

    @Rule
    public final VrPageRule page = new VrPageRule();

    @Test
    public void thePagesCallsComeBackThroughTheBridge() throws Exception {
        page.open(PAGE);
        // a route of the fragment
        page.call("rsvr://common/closeLoading", "loaded");
        assertEquals("javascript:loaded('1')", page.answer());
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.webView_container).getVisibility());
        assertEquals(View.GONE, page.activity.findViewById(R.id.iv_cover).getVisibility());
        // one of CommonJsActionHandler's, answered by the host side
        page.call("rsvr://common/netState", "net");
        assertEquals("javascript:net('MOBILE')", page.answer());
        // host fallbacks
        page.call("rsvr://common/getDeviceInfo", "device");
        assertTrue(page.answer(), page.answer().startsWith("javascript:device('{\"appName\":"));
        assertTrue(page.answer().contains("\"appId\":\"" + Constants.RS_SDK_APP_ID + "\""));
        page.call("rsvr://common/getUserInfo", "user");
        assertEquals("javascript:user('{\"userId\":\"\",\"userName\":\"\",\"token\":\"\"}')", page.answer());
    }
}
