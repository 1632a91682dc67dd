package com.cydetec.common.vr.jsbridge.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.cydetec.common.vr.VrPageRule;
import com.cydetec.common.vr.backend.TelemetrySocketServer;
import com.cydetec.common.vr.backend.VrApiServer;
import com.cydetec.common.vr.rtc.LiveManagerImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RtcBridgeTest {
    /**
     * The tests append the room number to this query. Room 0 is answered with error -3316, while
     * rooms such as 1234 and 77 are joined.
     */
    private static final String ROOM = "sdkAppID=1400000001&userID=u1&userSig=sig&roomID=";

    @Rule
    public final VrPageRule page = new VrPageRule();

    @Before
    public void micAndNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        // The bridge finds the RECORD_AUDIO permission already granted on the shadow application.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The capabilities carry INTERNET and VALIDATED and are set on the active network, so the
        // shadow ConnectivityManager reports a working connection.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void aPageJoinsTogglesTheMicReadsVolumesAndQuits() throws Exception {
        page.open("http://127.0.0.1:8/room.html");
        page.call("rsvr://live/join?" + ROOM + "1234", "joined");
        // A successful join answers code 0, with trtcErrCode -1 and an empty trtcErrMsg as the "no
        // error" values.
        assertEquals("javascript:joined('{\"userId\":\"u1\",\"roomId\":\"1234\",\"code\":0,\"message\":\"进房成功\","
                + "\"errInfo\":{\"trtcErrCode\":-1,\"trtcErrMsg\":\"\"}}')", page.answer());
        page.call("rsvr://live/getMicStatus", "mic");
        // Right after the join the mic reads as on ('1').
        assertEquals("javascript:mic('1')", page.answer());
        page.call("rsvr://live/toggleMicro?flag=0", "toggled");
        // The '1' only acknowledges the toggle; the new state shows in the next getMicStatus,
        // which reads '0' after flag=0.
        assertEquals("javascript:toggled('1')", page.answer());
        page.call("rsvr://live/getMicStatus", "mic");
        assertEquals("javascript:mic('0')", page.answer());
        page.call("rsvr://live/userVolumes?intervalMs=300", "volumes");
        // Idling the main looper for one 300 ms interval lets the first volume report run. u1 is
        // the only user in the room, at volume 0.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("javascript:volumes('[{\"userId\":\"u1\",\"volume\":0}]')", page.answer());
        page.call("rsvr://live/weakNetwork", "network");
        // The weakNetwork answer only arrives after 2 s of looper time have passed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("javascript:network('1')", page.answer());
        page.call("rsvr://live/quit", "quit");
        assertEquals("javascript:quit('1')", page.answer());
        // Quit must release the room, or the next test's join would find it still taken.
        assertTrue(LiveManagerImpl.getInstance().isRoomIdle());
    }

    @Test
    public void aQuitBeforeAnyJoinLeavesTheRoomOpenToAJoin() throws Exception {
        page.open("http://127.0.0.1:8/room.html");
        page.call("rsvr://live/join?" + ROOM + "0", "joined"); // refused: the SDK is released, as before any join
        page.call("rsvr://live/quit", "quit");
        // A quit with no joined room still answers '1'.
        assertEquals("javascript:quit('1')", page.answer());
        page.call("rsvr://live/join?" + ROOM + "1234", "joined");
        assertEquals("javascript:joined('{\"userId\":\"u1\",\"roomId\":\"1234\",\"code\":0,\"message\":\"进房成功\","
                + "\"errInfo\":{\"trtcErrCode\":-1,\"trtcErrMsg\":\"\"}}')", page.answer());
    }

    @Test
    public void aRoomTheCloudRefusesAnswersTheJoinWithItsError() throws Exception {
        page.open("http://127.0.0.1:8/room.html");
        page.call("rsvr://live/join?" + ROOM + "0", "joined");
        assertEquals("javascript:joined('{\"userId\":\"u1\",\"roomId\":\"0\",\"code\":1,\"message\":\"进房失败\","
                + "\"errInfo\":{\"trtcErrCode\":-3316,\"trtcErrMsg\":\"enter room param null\"}}')", page.answer());
        // A refused join leaves the manager idle, as before any join.
        assertTrue(LiveManagerImpl.getInstance().isIdleState());
    }

    @Test
    public void theLeaveActionRunsWhenThePageCloses() throws Exception {
        page.open("http://127.0.0.1:8/room.html");
        page.call("rsvr://live/join?" + ROOM + "77", "joined");
        // The action is a URL, so it is encoded before it goes into the query parameter; otherwise
        // its own "://" and "?" would break the outer URL.
        page.call("rsvr://live/addLeaveAction?action=" + android.net.Uri.encode("rsvr://live/quit"), "leave");
        assertEquals("javascript:leave('1')", page.answer());
        // Registering the action leaves the room joined until the page closes.
        assertFalse(LiveManagerImpl.getInstance().isRoomIdle());

        // Destroying the activity runs the stored quit action, and idling the loopers lets it
        // finish.
        page.controller.pause().stop().destroy();
        VrPageRule.idle();
        assertTrue(LiveManagerImpl.getInstance().isRoomIdle());
    }

    @Test
    public void withVoiceReportsInItsWsConfigTheSocketGetsTheRoomsVolumes() throws Exception {
        // voice_volume_enable turns on volume reports over the socket that this ws config names.
        try (TelemetrySocketServer socket = new TelemetrySocketServer("{\"ping_interval\":5,\"voice_volume_enable\":true}");
             VrApiServer api = new VrApiServer(null).setSocketUrl(socket.getUrl())) {
            System.setProperty("vr.api", api.getUrl()); // the :vr side's start-up config names the socket
            page.open("http://127.0.0.1:8/room.html");
            page.call("rsvr://live/join?sdkAppID=1400000001&userID=u2&userSig=sig&roomID=1234", "joined"); // (not u1: the bridge
            page.call("rsvr://live/userVolumes?intervalMs=300", "volumes"); // keeps the last volumes it gave a page)
            String volumes = "\"command\":21,\"event\":\"live_voice_volume\"";
            // Each pass moves the looper clock 300 ms, so a volume tick can come due, and sleeps
            // 100 ms of real time so the socket thread can deliver the message.
            for (int n = 0; n < 100 && socket.getMessages().stream().noneMatch(m -> m.contains(volumes)); n++) { // up to 10 s
                ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            // The quit comes before the assertion, so the room is left even when the check below
            // fails.
            page.call("rsvr://live/quit", "quit");
            // The message list is the failure text, so a failure shows what the socket did
            // receive.
            assertTrue(socket.getMessages().toString(), socket.getMessages().stream().anyMatch(m -> m.contains(volumes)
                    && m.contains("{\"voice_room_id\":\"1234\",\"volume_info\":{\"userVolumes\":[{\"userId\":\"u2\",\"volume\":0}]")));
        } finally {
            // Clearing the property keeps later tests from reaching servers that are already
            // closed.
            System.clearProperty("vr.api");
        }
    }
}
