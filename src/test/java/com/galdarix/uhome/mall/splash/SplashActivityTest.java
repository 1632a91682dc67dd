/*
 * Drives SplashActivity under the default test application, where no consent is stored yet. It
 * checks the privacy dialog that appears and what pressing its agree button leads to.
 */
package com.galdarix.uhome.mall.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil;
import com.galdarix.uhome.mall.main.MainActivity;
import com.galdarix.uhome.mall.main.R;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** First start: the privacy dialog; agree stores consent, tells mPaaS, runs the business init, opens the main screen. */
    @Test
    public void firstStartAsksForConsentAndAgreeOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor advances the main looper clock by 50 ms, running anything the splash posted with
        // a delay up to then; the dialog is expected within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        // getLatestDialog returns the dialog shown most recently, which must be the privacy
        // prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.upcommon_private_title), ((TextView) dialog.findViewById(R.id.alert_dialog_title)).getText().toString());
        assertEquals(app.getString(R.string.upcommon_private_hit), ((TextView) dialog.findViewById(R.id.alert_dialog_msg)).getText().toString());
        // Only the left button's label is checked; the right button is exercised by clicking it.
        assertEquals(app.getString(R.string.upcommon_private_no), ((TextView) dialog.findViewById(R.id.left_btn)).getText().toString());

        dialog.findViewById(R.id.right_btn).performClick();
        // Runs whatever the click posted to the main thread, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();

        // The consent record is a version string, not a boolean, so this expectation is tied to
        // "2.11.0".
        assertEquals("2.11.0", app.getSharedPreferences("MAIN", Context.MODE_PRIVATE).getString("MAIN_PRIVATE_FIRST", null));
        assertTrue(QuinoxlessPrivacyUtil.isUserAgreed(app));
        // A non-null engine is the only sign checked that the business init ran.
        assertNotNull(FlutterBoost.instance().getEngine()); // InitHelper.init ran
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Finishing keeps the splash out of the back stack once the main screen opens.
        assertTrue(splash.isFinishing());
    }
}
