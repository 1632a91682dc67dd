/*
 * Runs the :vr process's start-up config fetch against a local VrApiServer, whose URL is passed
 * through the vr.api system property, then inspects the request the server received. The first
 * test feeds the start data into WebViewInProcessService and waits until ConfigManager holds a
 * config. The second fetches twice and shows that a refused second fetch clears the config held
 * before. Fetches finish asynchronously, so await polls while running the main looper.
 */
package com.cydetec.common.vr.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.cydetec.common.vr.backend.VrApiServer;
import com.cydetec.common.vr.net.api.request.SdkRequestHelper;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.server.WebViewInProcessService;
import com.cydetec.common.vr.util.MessageUtils;
import com.galdarix.uhome.mall.application.init.RSSdkInit;
import com.galdarix.uhome.mall.util.Constants;
import com.sun.net.httpserver.Headers;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private static final String SOCKET = "ws://127.0.0.1:9/keep";
    private static VrApiServer api; // one for the class: the SDK keeps its API client for the process

    @BeforeClass
    public static void startApi() throws Exception {
        // The socket URL given here is the websocket endpoint the first test expects back in the
        // fetched config.
        api = new VrApiServer(null).setSocketUrl(SOCKET);
        // Set in @BeforeClass, before setUp initializes the SDK, so the API client it keeps for
        // the process is aimed at this server.
        System.setProperty("vr.api", api.getUrl());
    }

    @AfterClass
    public static void stopApi() {
        // Clearing the property and closing the server keep other test classes from reaching this
        // server.
        System.clearProperty("vr.api");
        api.close();
    }

    @Before
    public void setUp() {
        RSSdkInit.initialize(RuntimeEnvironment.getApplication()); // the host app starts the SDK once the user agreed
        // Each test reads index 0, so requests and headers recorded by earlier tests are dropped
        // first.
        api.getRequests().clear();
        api.getHeaders().clear();
    }

    @Test
    public void theVrProcessFetchesItsSignedStartUpConfigFromTheApiSetting() throws Exception {
        // the host hands the :vr process its start data (message 99999), as WebViewServer does on connecting
        WebViewInProcessService service = Robolectric.buildService(WebViewInProcessService.class).create().get();
        service.sendMessage(MessageUtils.createMessage(99999, VrManager.getStaticDataString()));
        // Completion is judged only by a config being present, because the fetch started by the
        // start message has no callback here.
        await(() -> ConfigManager.getInstance().getConfig() != null);

        // The exact string pins the path, the query values and their order.
        assertEquals("GET /sdk/startup/cold.json?app_scheme=eguang&vrsdk_version=01000021&os_platform=android", api.getRequests().get(0));
        Headers headers = api.getHeaders().get(0);
        assertTrue(headers.getFirst("User-Agent").endsWith("/eguang/2.11.0 supportCache realsee(0,320*470) vrrtc-1 multiprocess"));
        // The Authorization header is Base64 (NO_WRAP) of the app id, 40 uppercase hex digits and
        // a decimal number, joined by colons. Passing auth as the message shows the decoded value
        // if the match fails.
        String auth = new String(Base64.decode(headers.getFirst("Authorization"), Base64.NO_WRAP));
        assertTrue(auth, auth.matches(Constants.RS_SDK_APP_ID + ":[0-9A-F]{40}:\\d+"));
        assertEquals(Constants.RS_SDK_APP_ID, headers.getFirst("App-Id"));
        assertEquals(SOCKET, ConfigManager.getInstance().getConfig().getData().getWebsocket().getEndpoint());
    }

    @Test
    public void aRefusedFetchDropsTheEarlierConfig() throws Exception {
        fetch();
        assertNotNull(ConfigManager.getInstance().getConfig());
        VrManager.setBaseUrl(""); // no app id: the request goes unsigned and the API refuses it
        fetch();
        assertNull(ConfigManager.getInstance().getConfig()); // so VrSdk.connectWebSocket opens no socket
    }

    private static void fetch() throws InterruptedException {
        // A one-element array lets the anonymous callback set the flag, since captured locals must
        // be effectively final.
        boolean[] done = new boolean[1];
        // Both outcomes end the wait, so fetch returns after a success and after a refusal alike,
        // and the caller then checks the held config.
        ConfigManager.getInstance().fetchConfig(new SdkRequestHelper.ResponseCallback<SdkConfig>() {
            @Override
            public void onSuccess(SdkConfig response) {
                done[0] = true;
            }

            @Override
            public void onError(Throwable t) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Idling the main looper each round runs callbacks the fetch posts there, and the sleep
        // gives work on other threads time to finish.
        for (int n = 0; n < 500 && !done.getAsBoolean(); n++) { // up to 10 s
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test when the condition is still false once the rounds run out.
        assertTrue(done.getAsBoolean());
    }
}
