/*
 * Exercises the upgrade dialog end to end and its back-key rules. The first test sets
 * UpgradeServer.OFFER_PROPERTY to the version to offer, runs the app's upgrade config step and
 * asks UpgradeUIApi to check for a new version. It then polls the main looper until an activity
 * start is recorded, builds UpgradeDialogActivity from that intent, clicks the upgrade button and
 * waits for the activity to finish, with the APK in the cache. The second test opens the activity
 * directly with a dialog type and a Gson-built VersionInfo. The helpers walk the view tree to
 * collect texts and to find a button by its text.
 */
package com.galdarix.uhome.uplus.upgradeui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.mall.baseinit.config.UPConfigOperator;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitManager;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.server.UpgradeServer;
import com.galdarix.uhome.uplus.upgrade.ui.R;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogActivityTest {

    @After
    public void noOffer() {
        // The offer is a process-wide system property, so it is cleared after each test to keep it
        // from reaching later tests.
        System.clearProperty(UpgradeServer.OFFER_PROPERTY);
    }

    @Test
    public void showsTheOfferedVersionAndDownloadsIt() throws Exception {
        System.setProperty(UpgradeServer.OFFER_PROPERTY, "2.12.0");
        // The app's upgrade step (run once per process) set up for this test's app.
        Application app = RuntimeEnvironment.getApplication();
        new UPConfigOperator(app, new UPlusKitManager(app, UPlusKitEnvironment.SC)).execute("config_upgrade", UPlusKitEnvironment.SC, null);
        boolean[] hasNew = {false};
        // The one-element array lets the lambda store a result that the test reads after polling.
        UpgradeUIApi.getInstance().checkServiceFullVersion(true, result -> hasNew[0] = result);
        Intent started = null;
        // Polls up to 500 times at 10 ms each, about 5 seconds in all. Each pass idles the main
        // looper so posted work runs, and the loop stops at the first recorded activity start.
        for (int n = 0; n < 500 && started == null; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        // Checked only after polling, because the callback need not have run by the time
        // checkServiceFullVersion returns.
        assertTrue(hasNew[0]);
        UpgradeDialogActivity activity = Robolectric.buildActivity(UpgradeDialogActivity.class, started).setup().get();
        ViewGroup container = activity.findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        // The message is the list of texts, so a failure shows what the dialog did display.
        assertTrue(texts(container).toString(), texts(container).contains("New version 2.12.0"));

        button(container, "Upgrade now").performClick();
        // Same 5-second poll, now waiting until the activity is finishing; the APK file is checked
        // afterwards.
        for (int n = 0; n < 500 && !activity.isFinishing(); n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // The file is expected under the cache's upgrade folder, named after the version:
        // app-2.12.0.apk for this offer.
        assertTrue(new File(app.getCacheDir(), "upgrade/app-2.12.0.apk").isFile());
    }

    @Test
    public void backClosesOnlyANormalUpgrade() throws Exception {
        VersionInfo offer = new Gson().fromJson("{\"appVersion\":\"3.0.0\",\"resUrl\":\"http://127.0.0.1/app.apk\"}", VersionInfo.class);
        UpgradeDialogActivity force = open(DialogType.UPGRADE_FORCE, offer);
        force.onBackPressed();
        // A forced upgrade ignores back, so the activity stays open.
        assertFalse(force.isFinishing());
        UpgradeDialogActivity normal = open(DialogType.UPGRADE_NORMAL, offer);
        normal.onBackPressed();
        assertTrue(normal.isFinishing());
        VersionInfo installed = new Gson().fromJson("{\"appVersion\":\"2.11.0\",\"resUrl\":\"x\"}", VersionInfo.class);
        // With version 2.11.0, the activity is already finishing right after setup, before back is
        // pressed.
        assertTrue(open(DialogType.UPGRADE_NORMAL, installed).isFinishing());
    }

    /**
     * Builds the intent the activity reads: the dialog type by enum name under dialogType, and the
     * VersionInfo under versionInfo. putExtra accepts the VersionInfo only as a Serializable or
     * Parcelable.
     */
    private static UpgradeDialogActivity open(DialogType type, VersionInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeDialogActivity.class)
                .putExtra("dialogType", type.name()).putExtra("versionInfo", info);
        return Robolectric.buildActivity(UpgradeDialogActivity.class, intent).setup().get();
    }

    /**
     * Works depth-first, adding a parent before its children; TextView subclasses such as Button
     * count as text.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) out.addAll(texts(((ViewGroup) v).getChildAt(k)));
        return out;
    }

    /**
     * Returns the first view, in depth-first order, whose text equals the string exactly, or null
     * if there is none. contentEquals compares against any CharSequence, including styled text.
     */
    private static View button(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View found = button(((ViewGroup) v).getChildAt(k), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
