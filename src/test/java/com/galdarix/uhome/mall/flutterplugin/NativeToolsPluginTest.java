/*
 * Calls the native tools Flutter method channel the way the Dart side would and checks each
 * answer. The @Before step runs the business init, so FlutterBoost has an engine with the
 * channel's plugin registered. The call helper sends a method and its arguments through the
 * engine's Dart executor and returns whatever the result callback recorded. One test covers each
 * method with good arguments; the other covers bad argument types, a missing file and an unknown
 * method.
 */
package com.galdarix.uhome.mall.flutterplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.galdarix.uhome.mall.application.InitHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplog.core.UpLoggerManager;
import com.galdarix.uhome.uppush.PushCenter;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NativeToolsPluginTest {
    private static final String CHANNEL = "com.galdarix.eshop/native_tools_plugin";
    /**
     * Marks a call whose result callback never ran; it differs from every answer the tests expect.
     */
    private static final String NO_REPLY = "no reply";

    @Before
    public void afterConsent() {
        // What the app runs once the user has agreed to the privacy policy: the business init,
        // which sets up FlutterBoost and registers the channel plugins on its engine.
        InitHelper.init(RuntimeEnvironment.getApplication());
        // Runs the init work posted to the main thread, so the engine and plugins exist before any
        // test calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachMethodAnswersTheDartSide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        // Expected lowercase hex SHA-256 digest of the three ASCII bytes written above.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                call("getSha256sum", Collections.singletonMap("path", file.getPath())));

        String pushId = (String) call("getPushId", null);
        assertFalse(pushId.isEmpty());
        // The id must be non-empty and equal to the push centre's own id.
        assertEquals(PushCenter.getInstance().getPushId(), pushId);

        assertEquals(true, call("toggleFullLog", Collections.singletonMap("isDebug", true)));
        assertTrue(UpLoggerManager.getInstance().isFullLogs());
        assertEquals(true, call("toggleAppDebug", Collections.singletonMap("isDebug", true)));
        assertTrue(AppUtils.isDebug());
        // Turning debug off again leaves the flag false for whatever runs next.
        assertEquals(true, call("toggleAppDebug", Collections.singletonMap("isDebug", false)));
        assertFalse(AppUtils.isDebug());

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Called while an activity is resumed; the screen is then torn down in lifecycle order.
        assertEquals(true, call("appGoBackground", null));
        screen.pause().stop().destroy();
    }

    @Test
    public void wrongArgumentsAndUnknownMethods() {
        // A path that is not a string gives an empty string, while a string path to no file gives
        // null, so the two failures can be told apart.
        assertEquals("", call("getSha256sum", Collections.singletonMap("path", 42)));
        assertEquals(null, call("getSha256sum", Collections.singletonMap("path", "/no/such/file")));
        // isDebug must be a Boolean: the string "true" and missing arguments both answer false.
        assertEquals(false, call("toggleFullLog", Collections.singletonMap("isDebug", "true")));
        assertEquals(false, call("toggleAppDebug", null));
        // An unknown method leaves the callback untouched, so the marker comes back rather than
        // "not implemented".
        assertEquals(NO_REPLY, call("getVersion", null));
    }

    private static Object call(String method, Object arguments) {
        // Uses an array slot so the anonymous callback can write to it. It starts as NO_REPLY, and
        // each callback method overwrites it with its own answer.
        Object[] reply = {NO_REPLY};
        boolean handled = FlutterBoost.instance().getEngine().getDartExecutor().invokePlatformMethod(CHANNEL, method, arguments,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        // Keeps only the error code, which is enough to tell an error apart from
                        // any success value.
                        reply[0] = "error " + code;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "not implemented";
                    }
                });
        // Fails if no handler took the message on this channel. The answer is read right after the
        // call returns, so it counts only if it was given synchronously.
        assertTrue(handled);
        return reply[0];
    }
}
