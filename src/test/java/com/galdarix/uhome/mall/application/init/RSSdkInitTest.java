/*
 * Starts the app as it would run in its ":vr" process and checks that only the VR SDK comes up
 * there. The nested VrProcess application sets the process name before the normal start runs. The
 * test then sends the openRSVR local broadcast with a URL in messageData and expects the VR web
 * view activity to be started.
 */
package com.galdarix.uhome.mall.application.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.webview.VrWebviewActivity;
import com.dordero.eguang.SignedApkApplication;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = RSSdkInitTest.VrProcess.class)
public class RSSdkInitTest {

    /** The app as Android starts it in its ":vr" process. */
    public static class VrProcess extends SignedApkApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // Must come before super.attachBaseContext, so the name already ends in ":vr" when the
            // start code inherited from SignedApkApplication runs.
            ShadowApplication.setProcessName(base.getPackageName() + ":vr");
            super.attachBaseContext(base);
        }
    }

    @Test
    public void theVrProcessStartsOnlyTheVrSdkWhichOpensVrPages() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(RSSdkInit.isVrProcess(app));
        assertNull(FlutterBoost.instance().getEngine()); // not the main process's start
        assertTrue(VrSdk.isInitialized());

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("openRSVR")
                .putExtra("messageData", "{\"url\":\"https://vr.example/room/1\"}"));
        // Lets the receiver's main-thread handling run, so the activity start is queued before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VrWebviewActivity.class.getName(), opened.getComponent().getClassName());
    }
}
