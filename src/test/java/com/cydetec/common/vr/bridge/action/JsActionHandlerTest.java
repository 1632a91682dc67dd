package com.cydetec.common.vr.bridge.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrPageRule;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.util.LjPermissionFragment;
import com.galdarix.uhome.mall.util.Constants;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.AuthData;
import com.galdarix.uhome.uplus.foundation.entity.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JsActionHandlerTest {
    private static final String PAGE = "http://127.0.0.1:8/room.html";

    @Rule
    public final VrPageRule page = new VrPageRule();

    @Test
    public void thePagesCallsComeBackThroughTheBridge() throws Exception {
        page.open(PAGE);
        // a route of the fragment
        page.call("rsvr://common/closeLoading", "loaded");
        // closeLoading answers '1' and swaps the cover image for the web view container, which the
        // next two assertions check.
        assertEquals("javascript:loaded('1')", page.answer());
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.webView_container).getVisibility());
        assertEquals(View.GONE, page.activity.findViewById(R.id.iv_cover).getVisibility());
        // one of CommonJsActionHandler's, answered by the host side
        page.call("rsvr://common/netState", "net");
        // netState answers with the network type as a bare string inside the callback.
        assertEquals("javascript:net('MOBILE')", page.answer());
        // host fallbacks
        page.call("rsvr://common/getDeviceInfo", "device");
        // The device JSON is checked only by its start and its app id field; the message argument
        // prints the whole answer when the check fails.
        assertTrue(page.answer(), page.answer().startsWith("javascript:device('{\"appName\":"));
        assertTrue(page.answer().contains("\"appId\":\"" + Constants.RS_SDK_APP_ID + "\""));
        page.call("rsvr://common/getUserInfo", "user");
        // With nobody signed in, every user field is an empty string rather than missing or null.
        assertEquals("javascript:user('{\"userId\":\"\",\"userName\":\"\",\"token\":\"\"}')", page.answer());
        // The web view set up by opening the page never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void aUserNameWithQuotesReachesThePageAsItIs() throws Exception {
        // The user name carries double quotes so the test can see how they are escaped on their
        // way into the page.
        UpUserDomainInjection.provideUserDomain().signIn(new AuthData("token", "refresh", "u1", "uc1", Long.MAX_VALUE),
                new UserInfo("u1", "say \"hi\"", "nick", ""));
        try {
            page.open(PAGE);
            // Worked example: JSON writes the name as say \"hi\". Putting that into the
            // single-quoted JavaScript literal doubles each backslash, so the answer text holds
            // say \\"hi\\", and the page's parser gets the JSON back.
            page.call("rsvr://common/getUserInfo", "user");
            // the page's string literal holds the JSON as the host wrote it: "say \"hi\""
            assertTrue(page.answer(), page.answer().contains("\"userName\":\"say \\\\\"hi\\\\\"\""));
        } finally {
            // Logging out in finally keeps this signed-in user from reaching later tests, which
            // expect empty user fields.
            UpUserDomainInjection.provideUserDomain().logOut(null);
        }
    }

    @Test
    public void fragmentRoutesActOnTheScreen() throws Exception {
        page.open(PAGE);
        // The text arrives URL-encoded in the query, and the clipboard gets it decoded: %20
        // becomes a space.
        page.call("rsvr://common/copyString?str=room%201234", "copied");
        assertEquals("javascript:copied('1')", page.answer());
        ClipboardManager clipboard = (ClipboardManager) page.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        page.call("rsvr://common/keepScreenLight?enable=1", "light");
        assertEquals("javascript:light('1')", page.answer());
        // enable=1 sets the keep-screen-on flag on the activity's window, tested with a bit mask.
        assertTrue((page.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        page.call("rsvr://common/setOrientation?orientation=landscape", "turned");
        assertEquals("javascript:turned('1')", page.answer());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
        page.call("rsvr://common/customerServices?telephone=10086", "called");
        assertEquals("javascript:called('1')", page.answer());
        // customerServices starts an activity with a tel: URI built from the telephone parameter,
        // read from the application's shadow.
        assertEquals("tel:10086", shadowOf(page.app).getNextStartedActivity().getDataString());
        // An empty base64 image cannot be saved, so the route answers '0'.
        page.call("rsvr://common/saveImage2Album?base64=", "saved");
        assertEquals("javascript:saved('0')", page.answer());
        page.call("rsvr://common/closeWebView", "closed");
        assertEquals("javascript:closed('1')", page.answer());
        // closeWebView answers '1' first, but the activity is only finishing after the main looper
        // has run for 500 ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void openWebViewAppendsAScreenOrReplacesThePage() throws Exception {
        page.open(PAGE);
        // Uri.encode keeps the target's own colon and slashes inside the query. Append starts an
        // activity of the same component as the first page, with the URL in the key_url extra.
        page.call("rsvr://common/openWebView?way=Append&url=" + Uri.encode("http://127.0.0.1:8/next.html"), "opened");
        Intent next = shadowOf(page.app).getNextStartedActivity();
        assertEquals(page.started.getComponent(), next.getComponent());
        assertEquals("http://127.0.0.1:8/next.html", next.getStringExtra("key_url"));
        page.call("rsvr://common/openWebView?way=Replace&url=" + Uri.encode("http://127.0.0.1:8/other.html"), "opened");
        // Replace starts nothing: the current web view loads the new URL, so the last URL it was
        // handed is the page itself rather than a callback.
        assertEquals("http://127.0.0.1:8/other.html", page.answer());
    }

    @Test
    public void inputTheRoutesDontExpectIsNoCrash() throws Exception {
        page.open(PAGE);
        page.call("rsvr://common/keepScreenLight?enable=1", "light");
        // Without the enable parameter the route clears the flag and still answers '1'.
        page.call("rsvr://common/keepScreenLight", "dark");
        assertEquals("javascript:dark('1')", page.answer());
        assertEquals(0, page.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // a login result with no /login pending is ignored
        page.vrView.handleActivityResult(VrManager.REQUEST_CODE_LOGIN, Activity.RESULT_OK, null);
        assertEquals("javascript:dark('1')", page.answer());
        // after a common action of the page, the microphone is refused for a join
        page.call("rsvr://common/netState", "net");
        // Setting a rationale for RECORD_AUDIO and then denying it through the permission fragment
        // drives the join into its refusal path.
        shadowOf(page.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        page.call("rsvr://live/join?sdkAppID=1400000001&userID=u1&userSig=sig&roomID=1234", "joined");
        LjPermissionFragment request = (LjPermissionFragment) page.activity.getFragmentManager().findFragmentByTag(LjPermissionFragment.TAG);
        // The fragment's result is delivered by hand, with request code 7301 and a denial. The
        // join then answers code 3, the message string, and a trtc error of -1 with empty text.
        request.onRequestPermissionsResult(7301, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("javascript:joined('{\"userId\":\"u1\",\"roomId\":\"1234\",\"code\":3,\"message\":\"无麦克风权限\","
                + "\"errInfo\":{\"trtcErrCode\":-1,\"trtcErrMsg\":\"\"}}')", page.answer());
    }

    @Test
    public void detectMicroAsksForTheMicrophoneAndAnswersTheGrant() throws Exception {
        // RECORD_AUDIO is granted before the page opens, so detectMicro can answer '1'.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.open(PAGE);
        page.call("rsvr://common/detectMicro", "mic");
        assertEquals("javascript:mic('1')", page.answer());
    }
}
