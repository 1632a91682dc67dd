/*
 * Sets the emulated device's total memory to 1536 MB before the VR page opens through VrPageRule,
 * then checks the warning's title, message and button texts. Clicking the go-on button dismisses
 * the dialog and leaves the page running. A second VrWebviewActivity built from the same started
 * intent shows the warning again, and its stop button finishes that activity.
 */
package com.cydetec.common.vr.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrPageRule;
import com.cydetec.common.vr.webview.VrWebviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** On a phone with less than 2 GB the VR page warns in a WarnDialog; go on keeps the page, stop closes it. */
@RunWith(RobolectricTestRunner.class)
public class WarnDialogTest {
    @Rule
    public final VrPageRule page = new VrPageRule();

    @Test
    public void theLowMemoryWarningLetsTheUserGoOnOrStop() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 MB is 1.5 GB, under the 2 GB limit; it must be set before page.open, because the
        // dialog is checked right after that call.
        memory.totalMem = 1536L * 1024 * 1024;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        page.open("http://127.0.0.1:8/room.html");
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("设备内存不足", text(warning, R.id.warn_dialog_title));
        assertEquals("当前设备内存低于2GB，浏览VR可能出现卡顿或闪退", text(warning, R.id.warn_dialog_message));
        assertEquals("继续浏览", text(warning, R.id.warn_btn_dialog_ok));
        warning.findViewById(R.id.warn_btn_dialog_ok).performClick();
        assertFalse(warning.isShowing());
        assertFalse(page.activity.isFinishing());

        // the same screen opened again: stop closes it
        ActivityController<VrWebviewActivity> again = Robolectric.buildActivity(VrWebviewActivity.class, page.started).setup();
        // getLatestDialog now returns the second activity's warning, not the one dismissed above.
        warning = ShadowDialog.getLatestDialog();
        assertEquals("退出", text(warning, R.id.warn_btn_dialog_cancel));
        warning.findViewById(R.id.warn_btn_dialog_cancel).performClick();
        assertTrue(again.get().isFinishing());
        // The second activity is built here, outside the rule, so the test takes it through pause,
        // stop and destroy itself.
        again.pause().stop().destroy();
    }

    /**
     * Reads the text of the TextView with that id in the dialog's window.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
