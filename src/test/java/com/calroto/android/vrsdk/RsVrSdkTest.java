/*
 * Opens the VR page through VrPageRule and checks both ends of openRSVR. It verifies the extras of
 * the started screen, the host-side values in VrManager, the :vr-side bridge in VrSdk and the
 * page's first state. The first test also drives one loadProgress call through the bridge and
 * reads the answer and the progress ring. The second shows how loadingType changes the initial
 * visibility.
 */
package com.calroto.android.vrsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrPageRule;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.view.CircleProgressView;
import com.galdarix.uhome.mall.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsVrSdkTest {
    @Rule
    public final VrPageRule page = new VrPageRule();

    @Test
    public void openRSVRInitsBothSidesAndShowsThePageUnderItsCover() throws Exception {
        String url = "http://127.0.0.1:8/room.html?coverUrl=file%3A%2F%2F%2Fcover.png&loadingType=1";
        page.open(url);

        assertEquals(url, page.started.getStringExtra("key_url"));
        // coverUrl arrives percent-encoded in the query, and the screen receives it decoded, while
        // key_url keeps the whole URL exactly as given.
        assertEquals("file:///cover.png", page.started.getStringExtra("cover_url"));
        assertEquals("1", page.started.getStringExtra("loading_type"));
        // the host side (main process): app id and secret stored, host callbacks reachable through VrServer/VrClient
        assertEquals(Constants.RS_SDK_APP_ID, VrManager.getBaseUrl());
        // By this code, the getters named base URL and app version hold the app id and the secret.
        assertEquals(Constants.RS_SDK_APP_SECRET, VrManager.getAppVersion());
        // getStaticData is a JSON string; only its "scheme" entry is checked, against the app's
        // scheme.
        assertTrue(VrManager.getWebViewHost().getStaticData().contains("\"scheme\":\"" + Constants.APP_SCHEME + "\""));
        // the :vr side: the page's bridge to the host
        assertTrue(VrSdk.isInitialized());
        assertNotNull(VrSdk.getWebViewBridge());

        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.iv_cover).getVisibility());
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.circleProgressGroup).getVisibility());
        // With loadingType 1, the cover and progress ring show while the page's container is
        // INVISIBLE, which in Android still keeps its place in the layout.
        assertEquals(View.INVISIBLE, page.activity.findViewById(R.id.webView_container).getVisibility());
        page.call("rsvr://common/loadProgress?progress=40", "progress");
        // The bridge answers "1" to the named callback, and the ring takes the query's progress
        // value of 40.
        assertEquals("javascript:progress('1')", page.answer());
        assertEquals(40f, ((CircleProgressView) page.activity.findViewById(R.id.progressCircle)).getProgress(), 0f);
    }

    @Test
    public void loadingTypeZeroShowsThePageWithoutCover() throws Exception {
        page.open("http://127.0.0.1:8/room.html?coverUrl=file%3A%2F%2F%2Fcover.png&loadingType=0");
        assertEquals("0", page.started.getStringExtra("loading_type"));
        // With loadingType 0 the container is visible at once, and no loading phase is awaited.
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.webView_container).getVisibility());
    }
}
