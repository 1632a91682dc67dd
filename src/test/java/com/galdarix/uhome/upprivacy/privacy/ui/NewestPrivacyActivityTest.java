/*
 * Checks the newer-policy screen shown on a later launch. Before each test, a PrivacyServer
 * answering with POLICY is started, its address is put in a system property, the manager's
 * launch-dialog flag is reset and the earlier acceptance is stored in preferences.
 * openNewestPolicy launches ShortCutLauncherActivity with a shortcut URL, waits until a
 * NewestPrivacyActivity start is recorded, and builds that activity. Agreeing finishes the screen
 * and uploads an agreement carrying the client id. The static await, also used by
 * PrivacyManagerTest, polls the main looper for up to 10 seconds.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.launcher.ShortCutLauncherActivity;
import com.galdarix.uhome.upprivacy.R;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upprivacy.server.PrivacyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class NewestPrivacyActivityTest {
    /**
     * The server's reply: a title, a text, one agreement link to a local asset, and two buttons
     * (disagree, and agree and continue), each with a colour.
     */
    static final String POLICY = "{\"popupTitle\":\"隐私政策更新\",\"popupText\":\"我们更新了隐私政策。\","
            + "\"agreementList\":[{\"agreementLinkName\":\"《隐私政策》\",\"agreementLinkUrl\":\"file:///android_asset/404.html\"}],"
            + "\"bottomButton\":[{\"buttonStatus\":\"不同意\",\"buttonColor\":\"#666666\"},{\"buttonStatus\":\"同意并继续\",\"buttonColor\":\"#2283E2\"}]}";

    private PrivacyServer server;

    /** A later launch: the user accepted the launch policy before, in an earlier process. */
    @Before
    public void laterLaunch() throws Exception {
        server = new PrivacyServer(POLICY);
        // The base URL goes in as a JSON object under the upconfig.PrivacyServer property.
        System.setProperty("upconfig.PrivacyServer", "{\"baseUrl\":\"" + server.getBaseUrl() + "\"}");
        Field shown = PrivacyManager.class.getDeclaredField("shownLaunchDialog");
        shown.setAccessible(true);
        shown.set(PrivacyManager.getInstance(), false);
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the flag is stored
        // before the launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrivacyPolicy", 0).edit().putBoolean("key_privacy_accept", true).commit();
    }

    @After
    public void stopServer() {
        System.clearProperty("upconfig.PrivacyServer");
        server.close();
    }

    @Test
    public void newerPolicyIsShownAndAgreeingUploadsTheAgreement() {
        NewestPrivacyActivity activity = openNewestPolicy();
        assertEquals("隐私政策更新", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The right-hand button agrees: the screen finishes and an agreement is posted to the
        // server.
        activity.findViewById(R.id.btn_right).performClick();
        assertTrue(activity.isFinishing());
        // The upload runs off the main thread, so await polls until the server has recorded one.
        String agreement = await(() -> server.getAgreements().isEmpty() ? null : server.getAgreements().get(0));
        assertTrue(agreement, agreement.contains("\"clientId\":\"" + AppUtils.getClientId() + "\""));
    }

    @Test
    public void aNewerPolicyWithoutLinksOrButtonsIsShownToo() throws Exception {
        // Replaces the server with one whose policy has no agreementList or bottomButton and
        // points the property at it; the @After method closes this new server.
        server.close();
        server = new PrivacyServer("{\"popupTitle\":\"隐私政策更新\",\"popupText\":\"我们更新了隐私政策。\"}");
        System.setProperty("upconfig.PrivacyServer", "{\"baseUrl\":\"" + server.getBaseUrl() + "\"}");
        NewestPrivacyActivity activity = openNewestPolicy();
        assertEquals("隐私政策更新", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    /** A later launch through a shortcut: the launcher checks the policy and starts the newest-policy screen. */
    private static NewestPrivacyActivity openNewestPolicy() {
        Application app = RuntimeEnvironment.getApplication();
        Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mall.example/mallapp/mine/index.html"))
                .setClass(app, ShortCutLauncherActivity.class);
        Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildActivity(ShortCutLauncherActivity.class, shortcut).setup();
        Intent newest = await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // A null result keeps await polling. A start of another class is taken off the queue
            // and also gives null, so polling continues. Only the newest-policy intent ends the
            // wait.
            return next == null || next.getComponent().getClassName().equals(NewestPrivacyActivity.class.getName()) ? next : null;
        });
        return Robolectric.buildActivity(NewestPrivacyActivity.class, newest).setup().get();
    }

    /** Runs the main looper until the value comes (network replies arrive on other threads). */
    public static <T> T await(Supplier<T> value) {
        // 10_000_000_000 ns is 10 seconds; nanoTime measures elapsed time only, so clock changes
        // do not affect the limit.
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.yield(); // let the io thread answer
        }
        // Reached only when the supplier gave null for the full 10 seconds.
        throw new AssertionError("timed out");
    }
}
