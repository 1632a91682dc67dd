/*
 * Checks the mall upgrade plugin over its method channel. Before each test InitHelper.init creates
 * the FlutterBoost engine and registers the plugin. The test then sets a system property that
 * controls what UpgradeServer offers and calls checkServiceFullVersion as Dart would, through the
 * engine's DartExecutor. An offer of 2.12.0 gives hasNew true with versionInfo naming it; an offer
 * equal to 2.11.0 or no offer gives hasNew false.
 */
package com.galdarix.uhome.mall.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.uhome.mall.application.InitHelper;
import com.galdarix.uhome.uplus.upgrade.server.UpgradeServer;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MallUpgradePluginTest {

    @Before
    public void afterConsent() {
        // The business init the app runs once the user has agreed: it registers the plugin.
        InitHelper.init(RuntimeEnvironment.getApplication());
        // Lets init finish its main-thread work before the engine is used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void noOffer() {
        // System properties are process-wide, so clearing after each test keeps an offer from
        // leaking into later tests.
        System.clearProperty(UpgradeServer.OFFER_PROPERTY);
    }

    @Test
    public void aNewerVersionOnTheServerIsReportedToDart() throws Exception {
        System.setProperty(UpgradeServer.OFFER_PROPERTY, "2.12.0");
        Map<?, ?> reply = checkServiceFullVersion();
        assertEquals(true, reply.get("hasNew"));
        // The first argument prints the actual versionInfo if the check fails.
        assertTrue((String) reply.get("versionInfo"), ((String) reply.get("versionInfo")).contains("\"appVersion\":\"2.12.0\""));
    }

    @Test
    public void theInstalledVersionOrNoServerIsNoUpgrade() throws Exception {
        System.setProperty(UpgradeServer.OFFER_PROPERTY, "2.11.0");
        assertEquals(false, checkServiceFullVersion().get("hasNew"));

        // Clearing mid-test covers the no-offer case on the same engine and plugin.
        System.clearProperty(UpgradeServer.OFFER_PROPERTY);
        Map<?, ?> reply = checkServiceFullVersion();
        assertEquals(false, reply.get("hasNew"));
        // The string "null", not a Java null.
        assertEquals("null", reply.get("versionInfo"));
    }

    private static Map<?, ?> checkServiceFullVersion() throws InterruptedException {
        // A one-element array holds the reply, since the anonymous callback can only capture
        // effectively final locals.
        Object[] reply = {null};
        // invokePlatformMethod delivers the call to the native handler as if Dart had sent it,
        // with no arguments.
        FlutterBoost.instance().getEngine().getDartExecutor().invokePlatformMethod("com.galdarix.eshop/mall_upgrade_plugin",
                "checkServiceFullVersion", null, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        // An error or notImplemented stores a String, so the cast in the return
                        // throws and the test fails there.
                        reply[0] = code;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "not implemented";
                    }
                });
        // Polls up to 500 times at 10 ms, about 5 s; sleeping lets other threads progress, idling
        // runs what they posted to the main looper, and the loop stops as soon as a reply is set.
        for (int n = 0; n < 500 && reply[0] == null; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no reply arrived in time this returns null, and the caller's get throws.
        return (Map<?, ?>) reply[0];
    }
}
