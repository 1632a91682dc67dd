/*
 * Checks that two kinds of page calls reach the host callback and that the host's reply returns to
 * the page. After opening the page, the test re-inits RsVrSdk with a callback that keeps the app's
 * appInfo and user id. That callback records router URLs and finishes action URLs with a text
 * built from the id query value.
 */
package com.calroto.android.vrsdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.cydetec.common.vr.VrPageRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VrClientTest {
    @Rule
    public final VrPageRule page = new VrPageRule();

    @Test
    public void routesAndActionUrlsReachTheHostAndItsResultComesBack() throws Exception {
        List<String> routed = new ArrayList<>();
        page.open("http://127.0.0.1:8/room.html");
        // Captured before init replaces it, so the wrapper can still delegate to it.
        final RsVrCallBack app = RsVrSdk.getCallBack();
        // the app's host with a router that records and an action URL it finishes (the app's own leaves them unanswered)
        RsVrSdk.init(page.app, new RsVrCallBack() {
            @Override
            public RsAppInfo appInfo() {
                return app.appInfo();
            }

            @Override
            public String getUserId() {
                return app.getUserId();
            }

            @Override
            public void onActionRouter(Context context, String url) {
                routed.add(url);
            }

            @Override
            public void actionUrlWithFinishBlock(Context context, String url, RsFinishBlock block) {
                block.onFinished("done " + Uri.parse(url).getQueryParameter("id"));
            }
        });
        // The router URL is percent-encoded so its own "?" and "=" stay inside the router
        // parameter, and the host receives it decoded.
        page.call("rsvr://common/actionRouter?router=" + Uri.encode("eguang://goods?id=1"), "routed");
        assertEquals("javascript:routed('1')", page.answer());
        assertEquals(Collections.singletonList("eguang://goods?id=1"), routed);
        page.call("rsvr://common/addToCart?id=7", "added");
        // The finish-block text goes back JSON-quoted, unlike the bare '1' of the router call. For
        // example, id 7 yields "done 7" in double quotes.
        assertEquals("javascript:added(\"done 7\")", page.answer());
    }
}
