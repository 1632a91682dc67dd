/*
 * Robolectric tests that reach the main screen by starting the launcher splash under
 * AgreedApplication and then launching the intent it starts. They check the image layer laid over
 * the Flutter home: which drawable it shows, the route of the Flutter view beneath it, and its
 * removal either on a local broadcast or when the activity stops. A third test checks that
 * activity results the screen receives are passed on to the Umeng share API's result listeners.
 */
package com.galdarix.uhome.mall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.eguang.AgreedApplication;
import com.galdarix.uhome.mall.splash.SplashActivity;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AgreedApplication.class)
public class MainActivityTest {

    /** A user who agreed goes from the launcher straight to the main screen. */
    private ActivityController<MainActivity> start() {
        // setup() drives the splash through create, start and resume, so by the time it returns
        // the splash has already asked to start its next screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building the main screen from the captured intent keeps any extras the splash put on it.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** The mall's splash layer is the last view added over the Flutter page. */
    private static View splashLayer(Activity main) {
        FrameLayout content = main.findViewById(android.R.id.content);
        // The layer is taken as the topmost child of the content frame, so anything added after it
        // would make this pick the wrong view.
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void theSplashLayerCoversTheFlutterHomeUntilTheBroadcast() {
        MainActivity main = start().get();
        View splash = splashLayer(main);
        // getCreatedFromResId proves the image was made from that drawable resource, not just any
        // drawable; the cast fails if the top view is not an ImageView.
        assertEquals(R.drawable.bg_welcome, shadowOf(((ImageView) splash).getDrawable()).getCreatedFromResId());
        // findFlutterView searches the whole decor tree, so this checks that the page under the
        // layer is the home route.
        assertEquals("flutter://eshop.main/home", FlutterBoostUtils.findFlutterView(main.getWindow().getDecorView()).getRoute().toString());

        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
        // only runs once the looper is idled below.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("close_splash_layer"));
        shadowOf(Looper.getMainLooper()).idle();
        // A null parent means the layer was taken out of the hierarchy, not merely hidden.
        assertNull(splash.getParent());
    }

    @Test
    public void stoppingRemovesTheSplashLayer() {
        ActivityController<MainActivity> controller = start();
        View splash = splashLayer(controller.get());
        // Pause comes before stop, as in a real lifecycle; the layer must be gone after onStop
        // even though no broadcast was sent.
        controller.pause().stop();
        assertNull(splash.getParent());
    }

    @Test
    public void screenResultsGoToUmengShare() {
        MainActivity main = start().get();
        // A one-element array lets the lambda store a value, since a captured local must be
        // effectively final.
        Intent[] got = new Intent[1];
        UMShareAPI.get(main).addResultListener((requestCode, resultCode, data) -> {
            // Data is kept only when both the request code and RESULT_OK match, so a wrong code or
            // result leaves null and the assertSame below fails.
            got[0] = requestCode == 10103 && resultCode == Activity.RESULT_OK ? data : null;
            return true;
        });
        Intent share = new Intent("share");
        main.startActivityForResult(share, 10103);
        Intent data = new Intent().putExtra("result", "shared");
        // receiveResult looks up the request started with this same intent and delivers the result
        // to the activity's onActivityResult with its request code.
        shadowOf(main).receiveResult(share, Activity.RESULT_OK, data);
        // assertSame requires the very Intent instance to reach the listener.
        assertSame(data, got[0]);
    }
}
