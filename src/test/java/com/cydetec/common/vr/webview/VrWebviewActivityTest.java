/*
 * Opens VrWebviewActivity through VrPageRule on a local room URL and checks three ways the page
 * closes. The low-memory warning's stop button closes it. So does the host's close broadcast
 * through LocalBroadcastManager. Once VrManager's logs hold a replaced page, the back key closes
 * it and a volume key does not.
 */
package com.cydetec.common.vr.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calroto.vr.R;
import com.cydetec.common.vr.ProcessLocalBroadcasts;
import com.cydetec.common.vr.VrPageRule;
import com.cydetec.common.vr.bridge.VrManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VrWebviewActivityTest {
    @Rule
    public final VrPageRule page = new VrPageRule();

    @Test
    public void belowTwoGigabytesItWarnsAndStopQuits() throws Exception {
        // Total memory is set below 2 GB before page.open, so the warning shows as the page opens.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 1536L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(info);
        page.open("http://127.0.0.1:8/room.html");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is compared with the string resource rather than a literal, so the check
        // follows whatever the resource holds.
        assertEquals(page.activity.getString(R.string.cl_text_vr_not_support_title),
                ((TextView) dialog.findViewById(R.id.warn_dialog_title)).getText().toString());
        dialog.findViewById(R.id.warn_btn_dialog_cancel).performClick();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    @Config(shadows = ProcessLocalBroadcasts.class) // WebViewServer's process has its own local broadcasts, as on a device
    public void theHostsCloseBroadcastClosesThePage() throws Exception {
        page.open("http://127.0.0.1:8/room.html");
        LocalBroadcastManager.getInstance(page.app).sendBroadcast(new Intent("com.rs.vr.close_activity"));
        // LocalBroadcastManager delivers from a handler on the main looper, so the page only
        // receives the broadcast once this idle runs.
        VrPageRule.idle();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void afterARestartedPageOnlyBackClosesIt() throws Exception {
        page.open("http://127.0.0.1:8/room.html");
        // After this put the logs hold one entry, which the back key below must clear.
        VrManager.getLogs().put("http://127.0.0.1:8/before.html"); // the page this one replaced through closeAndRestartWeb
        // A key other than back leaves the page open.
        page.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.activity.isFinishing());
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.activity.isFinishing());
        // Closing through back also empties the logs that the entry was put into above.
        assertEquals(0, VrManager.getLogs().length());
    }
}
