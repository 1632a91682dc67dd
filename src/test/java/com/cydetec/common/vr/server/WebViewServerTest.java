package com.cydetec.common.vr.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetec.common.vr.VrPageRule;
import com.cydetec.common.vr.bridge.VrSdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VR page and the host talk through WebViewServer and WebViewInProcessService. */
@RunWith(RobolectricTestRunner.class)
public class WebViewServerTest {
    @Rule
    public final VrPageRule page = new VrPageRule();

    @Test
    public void thePageGetsTheHostsDataThroughTheServices() throws Exception {
        page.open("http://127.0.0.1:8/room.html");
        // on connecting, WebViewServer hands the host's static data to the :vr side (99999)
        assertEquals("eguang", VrSdk.getCachedStaticData().getScheme());
        // the user agent is the host's answer to 200011, through VrMessageHandler
        String ua = page.webView.getSettings().getUserAgentString();
        assertTrue(ua, ua.contains(" App/Shopkeeper Android ") && ua.contains(" multiprocess "));
    }
}
