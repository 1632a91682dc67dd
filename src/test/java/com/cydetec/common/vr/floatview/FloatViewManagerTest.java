package com.cydetec.common.vr.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerImpl;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrPageRule;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.webview.VrWebviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {
    @Rule
    public final VrPageRule page = new VrPageRule();

    @Test
    public void minimizeShowsTheFloatWindowAndATapRestoresThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        page.open("http://127.0.0.1:8/room.html");
        page.call("rsvr://common/minimize", "onMin");
        assertTrue(page.activity.isFinishing());
        page.controller.pause().stop().destroy();
        VrPageRule.idle();

        VrView vrView = FloatViewManager.getInstance().getVrView();
        assertTrue(vrView.isInSmallMode());
        View window = vrView.getRootView();
        assertTrue(window instanceof FloatWindowView);
        ShadowWindowManagerImpl wm = Shadow.extract((WindowManagerImpl) ((FloatWindowView) window).windowManager);
        assertTrue(wm.getViews().contains(window));
        assertEquals("javascript:onMin('1')", page.answer());

        window.findViewById(R.id.topView).performClick();
        VrPageRule.idle();
        assertFalse(wm.getViews().contains(window));
        Intent back = shadowOf(page.app).getNextStartedActivity();
        assertEquals("true", back.getStringExtra("from_small"));
        ActivityController<VrWebviewActivity> restored = Robolectric.buildActivity(VrWebviewActivity.class, back).setup();
        VrPageRule.idle();
        assertSame(vrView, restored.get().findViewById(R.id.vrView));
        assertEquals("javascript:onMin('2')", page.answer());
        restored.pause().stop().destroy();
    }
}
