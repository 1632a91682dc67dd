/*
 * Starts UpFlutterMainActivity under AgreedApplication and checks two behaviours. The ImageView
 * laid over the content is removed once the Flutter page has drawn. Back is first offered to a
 * Dart page that claimed it on the onBackPressed message channel, and the activity finishes only
 * when Dart answers "true". The second test plays the Dart side by installing a message handler on
 * the shared FlutterBoost engine's executor.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dordero.eguang.AgreedApplication;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = AgreedApplication.class)
public class UpFlutterMainActivityTest {
    /**
     * One channel carries both directions: Dart sends interceptSystemBack, and native code sends
     * onBackPressed.
     */
    private static final String BACK_CHANNEL = "BasicMessageChannel.onBackPressed";

    /** The configured splash image covers the page until its first frame is drawn (well before the 2 s fallback). */
    @Test
    public void theSplashGoesAfterTheFirstFrame() throws Exception {
        UpFlutterMainActivity activity = Robolectric.buildActivity(UpFlutterMainActivity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The last child of the content frame is the topmost view, where the splash is expected.
        View splash = content.getChildAt(content.getChildCount() - 1);
        assertTrue(splash instanceof ImageView);

        // Polls for up to 75 rounds of 20 ms; sleeping gives the first frame time to be reported,
        // and idling runs the main-thread work that removes the layer.
        for (int i = 0; i < 75 && splash.getParent() != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(splash.getParent());
    }

    /** A Dart page that claimed Back is asked first; only its "true" lets the screen go back. */
    @Test
    public void backGoesToTheDartPageThatClaimedIt() {
        UpFlutterMainActivity activity = Robolectric.buildActivity(UpFlutterMainActivity.class).setup().get();
        DartExecutor dart = FlutterBoost.instance().getEngine().getDartExecutor();
        List<Object> toDart = new ArrayList<>();
        // The reply the Dart handler gives; it starts as "false" and is flipped later in the test.
        String[] answer = {"false"};
        dart.setDartMessageHandler(BACK_CHANNEL, (message, reply) -> {
            toDart.add(message);
            reply.reply(answer[0]);
        });
        Object[] claimed = new Object[1];
        // Dart claims Back for the page "detail"; the acknowledgement arrives before the next line
        // without any idling.
        dart.sendToPlatform(BACK_CHANNEL, message("interceptSystemBack", "detail"), reply -> claimed[0] = reply);
        assertEquals("intercept success", claimed[0]);

        // With Dart answering "false", Back is consumed by the page and the activity stays.
        activity.onBackPressed();
        // The message to Dart repeats the page name given when Back was claimed.
        assertEquals(message("onBackPressed", "detail"), toDart.get(0));
        assertFalse(activity.isFinishing());

        // Only the answer changes; the same claim is still in place.
        answer[0] = "true";
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a message in the shape both directions use: an action plus the page it concerns.
     */
    private static Map<String, Object> message(String action, String pageName) {
        Map<String, Object> m = new HashMap<>();
        m.put("action", action);
        m.put("pageName", pageName);
        return m;
    }
}
