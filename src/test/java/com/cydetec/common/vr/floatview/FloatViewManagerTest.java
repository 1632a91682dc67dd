/*
 * Covers minimizing the VR page into a float window. With overlay permission, the page's activity
 * finishes and its VrView moves into a FloatWindowView. A tap on that window starts
 * VrWebviewActivity again with the same view, and the page hears '1' and then '2' through its
 * onMin callback. Without the permission, the permission fragment's denial leads to a dialog that
 * opens the app's settings, and coming back with overlays allowed finishes the page. The last test
 * checks that a join made from the float window reports the microphone refused. It then dismisses
 * and releases the window.
 */
package com.cydetec.common.vr.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerImpl;
import android.widget.TextView;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrPageRule;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.util.LjPermissionFragment;
import com.cydetec.common.vr.webview.VrWebviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {
    @Rule
    public final VrPageRule page = new VrPageRule();

    @Test
    public void minimizeShowsTheFloatWindowAndATapRestoresThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        page.open("http://127.0.0.1:8/room.html");
        // the page has told the voice room state (1: a guide is talking); the small window shows it
        page.call("rsvr://live/changeWebWindowState?state=1", "onState");
        // minimize finishes the page's activity while its VrView lives on.
        page.call("rsvr://common/minimize", "onMin");
        assertTrue(page.activity.isFinishing());
        // The page's activity is driven through destroy before the float window is checked.
        page.controller.pause().stop().destroy();
        VrPageRule.idle();

        // FloatViewManager now holds the page's VrView in small mode, with a FloatWindowView as
        // its root.
        VrView vrView = FloatViewManager.getInstance().getVrView();
        assertTrue(vrView.isInSmallMode());
        View window = vrView.getRootView();
        assertTrue(window instanceof FloatWindowView);
        // The window manager is taken from the float window itself, to check that the window was
        // added there.
        ShadowWindowManagerImpl wm = Shadow.extract((WindowManagerImpl) ((FloatWindowView) window).windowManager);
        assertTrue(wm.getViews().contains(window));
        assertEquals("javascript:onMin('1')", page.answer());
        // The tip text is the one for state 1, not for the minimize call.
        assertEquals("VR带看中", ((TextView) window.findViewById(R.id.tipTextView)).getText().toString());

        window.findViewById(R.id.topView).performClick();
        VrPageRule.idle();
        // A tap on the top view removes the float window and starts the page's activity with
        // from_small set to the string "true".
        assertFalse(wm.getViews().contains(window));
        Intent back = shadowOf(page.app).getNextStartedActivity();
        assertEquals("true", back.getStringExtra("from_small"));
        ActivityController<VrWebviewActivity> restored = Robolectric.buildActivity(VrWebviewActivity.class, back).setup();
        VrPageRule.idle();
        // The restored activity shows the float window's VrView itself rather than a new one.
        assertSame(vrView, restored.get().findViewById(R.id.vrView));
        assertEquals("javascript:onMin('2')", page.answer());
        restored.pause().stop().destroy();
    }

    @Test
    public void withoutOverlayPermissionTheUserIsSentToSettingsAndTheGrantMinimizes() throws Exception {
        page.open("http://127.0.0.1:8/room.html");
        page.call("rsvr://common/minimize", "onMin");
        // the system is asked for SYSTEM_ALERT_WINDOW and refuses: the dialog sends the user to the app's settings
        LjPermissionFragment request = (LjPermissionFragment) page.activity.getFragmentManager().findFragmentByTag(LjPermissionFragment.TAG);
        // The denial is delivered by hand with the fragment's request code, as the system would
        // deliver it.
        request.onRequestPermissionsResult(7301, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, new int[]{PackageManager.PERMISSION_DENIED});
        VrPageRule.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(page.activity.getString(R.string.cl_permission_small), ((TextView) dialog.findViewById(R.id.warn_dialog_message)).getText().toString());
        dialog.findViewById(R.id.warn_btn_dialog_cancel).performClick();
        // The dialog's cancel button opens the app details settings for a result, and the page
        // stays open meanwhile.
        ShadowActivity.IntentForResult settings = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertFalse(page.activity.isFinishing());
        // the user allows drawing over other apps and comes back
        ShadowSettings.setCanDrawOverlays(true);
        // The result code plays no part here: RESULT_CANCELED still leads to the page finishing,
        // because drawing over other apps is now allowed.
        shadowOf(page.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        VrPageRule.idle();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void inTheFloatWindowAMicrophoneNotGrantedIsNotReportedGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        page.open("http://127.0.0.1:8/room.html");
        page.call("rsvr://common/minimize", "onMin");
        page.controller.pause().stop().destroy();
        VrPageRule.idle();
        try {
            // With its activity destroyed, the page in the float window still answers routes;
            // RECORD_AUDIO was never granted in this test, so the join answers code 3.
            assertTrue(FloatViewManager.getInstance().getVrView().isInSmallMode());
            page.call("rsvr://live/join?sdkAppID=1400000001&userID=u1&userSig=sig&roomID=1234", "joined");
            assertTrue(page.answer(), page.answer().contains("\"code\":3,\"message\":\"无麦克风权限\""));
        } finally { // the float window and its page outlive the test otherwise, and the next page would open without its view
            FloatViewManager.getInstance().dismissFloatWindow();
            FloatViewManager.getInstance().release();
        }
    }
}
