package com.cydetec.common.vr.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrPageRule;
import com.cydetec.common.vr.view.gyroscope.GyroscopeImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Robolectric has no GL: the GL thread never gets a surface, so SkyboxDrawer (made in onSurfaceCreated) and its
 * shaders don't run here; the view's input math (drag, gyroscope, the pitch clamp) does.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeVRViewTest {
    @Rule
    public final VrPageRule page = new VrPageRule();

    @Test
    public void dragAndGyroscopeTurnThePanoramaAndTiltTheImageInTheVrPage() throws Exception {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sm).addSensor(gyro);
        page.open("http://127.0.0.1:8/room.html");
        ViewGroup container = page.activity.findViewById(R.id.vr_native);
        // as NativeVrHelper.addNativeVrView builds and adds it
        NativeVRView view = new NativeVRView.Builder().setSampleSize(80).create(page.activity);
        container.addView(view, 0, new FrameLayout.LayoutParams(-1, -1));
        // a 1200x1000 image in a 1000x800 GyroscopeImageView may move 100px each way
        GyroscopeImageView image = new GyroscopeImageView(page.activity);
        ShapeDrawable picture = new ShapeDrawable();
        picture.setIntrinsicWidth(1200);
        picture.setIntrinsicHeight(1000);
        image.setImageDrawable(picture);
        container.addView(image);
        VrPageRule.idle();

        // drag 100px right and 50px up: yaw += 100 * 72deg/width, pitch += 50 * 72deg/height
        float width = page.activity.getResources().getDisplayMetrics().widthPixels;
        float height = page.activity.getResources().getDisplayMetrics().heightPixels;
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 200, 250, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 200, 250, 0));
        assertEquals(100 * 72f / width, view.yaw, 1e-4);
        assertEquals(50 * 72f / height, view.pitch, 1e-4);

        // the page's activity is resumed, so VrActivityLifecycleCallbacks registered it with PanoramaManager:
        // 0.5 rad/s about y for 0.02 s turns yaw by 0.5 * 0.02 * 2 * 30 = 0.6 degrees; a big x rate clamps pitch at -45
        float yaw = view.yaw;
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro)
                .setTimestamp(1_000_000_000L).setValues(new float[]{0f, 0f, 0f}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro)
                .setTimestamp(1_020_000_000L).setValues(new float[]{100f, 0.5f, 0f}).build());
        assertEquals(yaw + 0.6f, view.yaw, 1e-3);
        assertEquals(-45f, view.pitch, 0f);
        // the same events tilt the image: 0.02 rad of the +-pi/2 range across, the clamped x rate fully down
        image.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 1000, 800);
        image.draw(new Canvas(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888)));
        assertEquals(100 * 0.02 / (Math.PI / 2), image.getOffsetX(), 1e-3);
        assertEquals(100f, image.getOffsetY(), 1e-3);

        // paused: the sensor stops reaching the view
        page.controller.pause();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro)
                .setTimestamp(1_040_000_000L).setValues(new float[]{0f, 0.5f, 0f}).build());
        assertEquals(yaw + 0.6f, view.yaw, 1e-3);
    }
}
