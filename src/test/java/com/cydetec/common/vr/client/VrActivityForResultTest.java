/*
 * Checks the host side of a request forwarded from the page. The request is a broadcast to the
 * in-process service with key 200013 and an action name, which opens VrActivityForResult. For
 * "login" that activity stays open until a close broadcast arrives; for an action that wants no
 * result it is already finishing once set up. request sends the broadcast, finds the
 * VrActivityForResult intent among the started activities, checks that the key arrived as its
 * "what" extra, and builds the activity from that intent.
 */
package com.cydetec.common.vr.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.VrPageRule;
import com.cydetec.common.vr.server.WebViewInProcessService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VrActivityForResultTest {
    @Rule
    public final VrPageRule page = new VrPageRule();

    @Test
    public void aRequestCrossesToTheHostWhichKeepsTheActivityUntilItClosesIt() throws Exception {
        page.open("http://127.0.0.1:8/room.html");
        ActivityController<VrActivityForResult> forResult = request("login");
        assertFalse(forResult.get().isFinishing());

        LocalBroadcastManager.getInstance(page.app).sendBroadcast(new Intent(VrActivityForResult.ACTION_CLOSE));
        VrPageRule.idle();
        assertTrue(forResult.get().isFinishing());
        // The activity is driven through destroy before the second request builds another one.
        forResult.pause().stop().destroy();
        // an action ProcessRouter marks ActivityAutoClose wants no result: the activity closes at once
        assertTrue(request("LJIMJoinRoom").get().isFinishing());
    }

    private ActivityController<VrActivityForResult> request(String action) {
        LocalBroadcastManager.getInstance(page.app).sendBroadcast(
                new Intent(WebViewInProcessService.ACTION).putExtra("key", 200013).putExtra("value", action));
        VrPageRule.idle();
        Intent started = null;
        // Drains every started intent and keeps the last one aimed at VrActivityForResult,
        // skipping any others in the queue.
        for (Intent i; (i = shadowOf(page.app).getNextStartedActivity()) != null; ) {
            if (VrActivityForResult.class.getName().equals(i.getComponent().getClassName())) started = i;
        }
        assertNotNull(started);
        // The broadcast's key arrives as the what extra; a missing extra would read as 0 and fail
        // here.
        assertEquals(200013, started.getIntExtra("what", 0));
        ActivityController<VrActivityForResult> forResult = Robolectric.buildActivity(VrActivityForResult.class, started).setup();
        VrPageRule.idle();
        return forResult;
    }
}
