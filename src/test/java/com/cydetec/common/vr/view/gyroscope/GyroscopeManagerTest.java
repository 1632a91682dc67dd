/*
 * Adds a gyroscope to Robolectric's sensor manager, puts a 200 by 200 px GyroscopeImageView
 * holding a 400 by 300 px bitmap into a resumed activity, and sends two rotation events one second
 * apart. After a draw, the test checks the image's horizontal offset against the expected pan and
 * its vertical offset against 0. It then opens VR with the image as the target view and checks
 * that the started activity's intent carries the URL and that same horizontal offset.
 */
package com.cydetec.common.vr.view.gyroscope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.FrameLayout;

import com.calroto.android.vrsdk.RsVrEntity;
import com.calroto.android.vrsdk.RsVrSdk;
import com.galdarix.uhome.mall.application.init.RSSdkInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** In a resumed host screen the gyroscope pans a GyroscopeImageView; opening VR from it passes the offsets. */
@RunWith(RobolectricTestRunner.class)
public class GyroscopeManagerTest {

    @Test
    public void theGyroscopePansTheHostImageAndOpenVrPassesItsOffsets() {
        Application app = RuntimeEnvironment.getApplication();
        RSSdkInit.initialize(app);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // Robolectric's sensor manager lists no gyroscope until one is added, and the shadow then
        // delivers events to the listeners registered for it.
        shadowOf(sensors).addSensor(gyroscope);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity host = screen.get();
        GyroscopeImageView image = new GyroscopeImageView(host);
        BitmapDrawable picture = new BitmapDrawable(host.getResources(), Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // Makes the drawable's size follow the display's density rather than the bitmap's own.
        picture.setTargetDensity(host.getResources().getDisplayMetrics());
        image.setImageDrawable(picture);
        FrameLayout content = new FrameLayout(host);
        content.addView(image, new FrameLayout.LayoutParams(200, 200));
        host.setContentView(content);
        image.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // The explicit measure and layout give the image its 200 by 200 px bounds before any event
        // arrives.
        image.layout(0, 0, 200, 200);

        // 0.5 rad/s about y for one second: tilt 2 * 0.5 / (pi / 2) of the 100 px the picture overflows sideways
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope).setTimestamp(1_000_000_000L).setValues(new float[]{0, 0.5f, 0}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope).setTimestamp(2_000_000_000L).setValues(new float[]{0, 0.5f, 0}).build());
        image.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // 100 / (pi / 2) is about 63.66 px; the check allows 0.001 px either way.
        assertEquals(100 * 1.0 / (Math.PI / 2), image.getOffsetX(), 1e-3);
        // Both events rotate only about y, so the vertical offset must stay exactly 0.
        assertEquals(0f, image.getOffsetY(), 0);

        String url = "http://127.0.0.1:8/room.html";
        RsVrSdk.openVr(host, new RsVrEntity(url).setTargetView(image));
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(url, open.getStringExtra("key_url"));
        // With 0 as the default, a missing OFFSET_X extra fails this check, since the expected
        // offset is about 63.66.
        assertEquals(image.getOffsetX(), open.getFloatExtra("OFFSET_X", 0), 0);
        screen.pause(); // the SDK's sensor registration lives on from test to test otherwise
    }
}
