/*
 * Starts a local telemetry WebSocket server and a local VR API server whose config names that
 * socket, and exposes the API through the vr.api system property. It then initialises the SDK,
 * creates the in-process service and hands it message 99999 with the static data, and waits for
 * connection id ws-1. After that, a WebViewClient load error must reach the socket as command 2
 * (HttpError), and the ping loop must send command 9 carrying memory data, both tagged with ws-1.
 * setUp and tearDown own the property and both servers.
 */
package com.cydetec.common.vr.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.cydetec.common.vr.backend.TelemetrySocketServer;
import com.cydetec.common.vr.backend.VrApiServer;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.webview.VrWebViewClient;
import com.galdarix.uhome.mall.application.init.RSSdkInit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SocketServiceManagerTest {
    private TelemetrySocketServer socket;
    private VrApiServer api;

    @Before
    public void setUp() throws Exception {
        // A ping interval of 1 lets a ping arrive well inside the await window.
        socket = new TelemetrySocketServer("{\"ping_interval\":1,\"app_ws_life_cycle\":30}");
        api = new VrApiServer(null).setSocketUrl(socket.getUrl());
        System.setProperty("vr.api", api.getUrl());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("vr.api");
        // The API server is closed before the socket server it points to.
        api.close();
        socket.close();
    }

    @Test
    public void theVrProcessOpensTheTelemetrySocketAndSendsItsCommands() throws Exception {
        RSSdkInit.initialize(RuntimeEnvironment.getApplication());
        WebViewInProcessService service = Robolectric.buildService(WebViewInProcessService.class).create().get();
        service.sendMessage(MessageUtils.createMessage(99999, VrManager.getStaticDataString()));
        // The connection id comes from the local socket server's answer. Until it is set, there is
        // no id to put on the later messages.
        await(() -> "ws-1".equals(SocketServiceManager.getInstance().getConnectionId()));

        // The first handshake must carry the source header identifying the VR client.
        assertTrue(socket.getHandshakes().get(0).contains("Realsee-VR-Source: realsee_vr"));

        // a resource of the page fails to load: the WebView client reports it over the socket
        new VrWebViewClient(null).onReceivedError(new WebView(RuntimeEnvironment.getApplication()), -2, "net::ERR_NAME_NOT_RESOLVED", "http://room.example/a.js");
        await(() -> received(9) != null); // and the ping loop the CONNECT answer started sends a ping
        // Command 2 is the error report; its error code -2 is sent as a string.
        JSONObject error = received(2);
        assertEquals("HttpError", error.getString("event"));
        assertEquals("ws-1", error.getString("connection_id"));
        assertEquals("-2", error.getJSONObject("data").getString("error"));
        // The description field is itself JSON text holding the failed URL and the error
        // description.
        assertEquals("{\"mUrl\":\"http://room.example/a.js\",\"mDes\":\"net::ERR_NAME_NOT_RESOLVED\"}", error.getJSONObject("data").getString("des"));
        JSONObject ping = received(9);
        assertEquals("ping", ping.getString("event"));
        assertEquals("ws-1", ping.getString("connection_id"));
        // The ping's data must include a memory entry.
        assertTrue(ping.getJSONObject("data").has("memory"));
    }

    /** The first command of that code the server received. */
    private JSONObject received(int command) {
        for (String m : socket.getMessages()) {
            try {
                JSONObject o = new JSONObject(m);
                if (o.optInt("command") == command) return o;
            } catch (JSONException e) {
                throw new AssertionError(m, e);
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass moves the main looper 100 ms, so delays the socket thread scheduled come due,
        // and sleeps 20 ms of real time for the network I/O.
        for (int n = 0; n < 500 && !done.getAsBoolean(); n++) { // up to 10 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the socket thread's delays run on this clock
            Thread.sleep(20);
        }
        // After the last pass, a condition still false fails the test here.
        assertTrue(done.getAsBoolean());
    }
}
