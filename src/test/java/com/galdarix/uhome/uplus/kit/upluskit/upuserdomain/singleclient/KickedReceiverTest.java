/*
 * Checks the single-client kick handling. With a user signed in and an activity in the foreground,
 * NEW_MESSAGE local broadcasts carry JSON whose apiType and clientId decide the outcome. A login
 * from another clientId signs the user out and opens ForceLogoutActivity. Its dialog shows the
 * message's title and content, and its button finishes the dialog screen and opens MainActivity.
 * This device's client id, another apiType or text that is not JSON change nothing. A password
 * change from another device also signs out, and the mall home page is among the pages opened.
 * Setup rebuilds LocalBroadcastManager and runs the vdn and user-domain steps for this app;
 * teardown undoes the screen and the sign-in.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.singleclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.mall.baseinit.config.UPConfigOperator;
import com.galdarix.uhome.mall.main.MainActivity;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.AuthData;
import com.galdarix.uhome.uplus.foundation.entity.UserInfo;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitManager;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KickedReceiverTest {
    /**
     * The action the kick receiver listens for; the message text travels in the "MESSAGE" extra.
     */
    private static final String NEW_MESSAGE = "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE";
    /**
     * A plain activity kept resumed during each test so the app has a foreground screen; teardown
     * destroys it.
     */
    private ActivityController<Activity> screen;

    @Before
    public void signedInInTheForeground() throws Exception {
        // The kit's start-up steps run once per process; this test's app gets its own, with a fresh
        // LocalBroadcastManager instead of the one an earlier test's app left behind.
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        // Nulling the static instance makes the next getInstance build a manager bound to this
        // test's application.
        lbm.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        UPConfigOperator steps = new UPConfigOperator(app, new UPlusKitManager(app, UPlusKitEnvironment.SC));
        // Only the steps named here run, for the SC environment, giving page navigation and the
        // user domain the tests need.
        steps.execute("config_vdn", UPlusKitEnvironment.SC, null);
        steps.execute("config_user_domain", UPlusKitEnvironment.SC, null);
        UpUserDomainInjection.provideUserDomain().signIn(new AuthData("a", "r", "u1", "uc1", Long.MAX_VALUE),
                new UserInfo("u1", "name", "nick", "123"));
        // setup() brings the activity to resumed.
        screen = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void leave() {
        // Runs the lifecycle in order down to destroy, then logs out so the next test starts
        // signed out.
        screen.pause().stop().destroy();
        UpUserDomainInjection.provideUserDomain().logOut(null);
    }

    @Test
    public void aLoginElsewhereEndsOnTheLogoutDialogWhoseButtonGoesHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "other-device" differs from this device's client id, so this counts as a login
        // elsewhere.
        send(kick("UPLUS_USER_LOGIN", "other-device"));
        // The sign-out has already happened once the broadcast and idle in send return.
        assertEquals(UpUserLoginState.UN_LOGIN, UpUserDomainInjection.provideUserDomain().getLoginState());
        // After consent the app's own logout listener may open a page first; the dialog screen follows.
        Intent started = null;
        // Polls up to 300 times at 10 ms; each getNextStartedActivity call removes one recorded
        // start, so other pages are skipped until ForceLogoutActivity appears.
        for (int n = 0; n < 300 && (started == null || !started.getComponent().getClassName().equals(ForceLogoutActivity.class.getName())); n++) {
            Thread.sleep(10);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ForceLogoutActivity.class.getName(), started.getComponent().getClassName());

        // Building from the captured intent hands the activity the extras the receiver put on it.
        ForceLogoutActivity activity = Robolectric.buildActivity(ForceLogoutActivity.class, started).setup().get();
        MAlertDialog dialog = (MAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Title and message come from the params in kick; the button label below is not taken from
        // the message.
        assertEquals("Signed out", dialog.getTitle().getText().toString());
        assertEquals("Your account signed in on another phone", dialog.getMsg().getText().toString());
        assertEquals("确定", dialog.getRightButton().getText().toString());

        dialog.getRightButton().performClick();
        // One click both finishes the dialog screen and starts the main screen.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagesFromThisDeviceOrOfOtherKindsKeepTheUserSignedIn() throws Exception {
        // This device's own client id, upper-cased; it must be treated as this device's login.
        send(kick("UPLUS_USER_LOGIN", ClientId.getInstance().get().toUpperCase()));
        send(kick("UPLUS_OTHER", "other-device"));
        // Text that is not JSON must be ignored without signing out.
        send("not json");
        // 400 ms of real time gives any background handling a chance to act before the state is
        // checked.
        Thread.sleep(400);
        assertEquals(UpUserLoginState.LOGGED_IN, UpUserDomainInjection.provideUserDomain().getLoginState());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A password change from another device signs out too.
        send(kick("UPLUS_USER_CHANGE_PWD", "other-device"));
        assertEquals(UpUserLoginState.UN_LOGIN, UpUserDomainInjection.provideUserDomain().getLoginState());
        List<String> pages = new ArrayList<>();
        // Drains every recorded start, collecting each one's VDN URL extra; starts without that
        // extra add null.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            pages.add(i.getStringExtra(VirtualDomain.KEY_VDN_URL));
        }
        // Only membership is checked, so other pages and their order do not matter.
        assertTrue(pages.toString(), pages.contains("https://mall.example/mallapp/home/index.html"));
    }

    /**
     * Builds the pushed JSON with body.extData.api holding apiType and the params clientId, title
     * and content; kick("UPLUS_OTHER", "x") yields apiType "UPLUS_OTHER" with clientId "x".
     */
    static String kick(String apiType, String clientId) {
        return "{\"msgId\":\"m1\",\"body\":{\"extData\":{\"api\":{\"apiType\":\"" + apiType + "\",\"params\":{\"clientId\":\""
                + clientId + "\",\"title\":\"Signed out\",\"content\":\"Your account signed in on another phone\"}}}}}";
    }

    private static void send(String message) {
        // Idling after the send lets the local broadcast reach the receiver before the caller
        // checks anything.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(NEW_MESSAGE).putExtra("MESSAGE", message));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
