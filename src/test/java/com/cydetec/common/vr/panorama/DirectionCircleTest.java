/*
 * Builds a NativeVRView with a DirectionCircle compass in a Robolectric activity and calls the
 * renderer's onSurfaceCreated itself, since no GL thread runs here. It then drags the view, lays
 * the compass out at 200 × 200, draws it on a legacy shadow canvas and reads back the first arc
 * drawn. The wedge must start 45° before the view's yaw and sweep 90°, so it is centred on the
 * direction the view looks, and its oval must fill the view. LEGACY graphics mode is needed
 * because only the legacy shadow canvas records drawn arcs.
 */
package com.cydetec.common.vr.panorama;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cydetec.common.vr.view.NativeVRView;
import com.cydetec.common.vr.view.render.VrSurfaceRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Field;

/** The compass of a native panorama draws the field of view as a wedge pointing where the view looks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DirectionCircleTest {

    @Test
    public void theWedgeFollowsTheDrag() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DirectionCircle compass = new DirectionCircle(host, null);
        NativeVRView view = new NativeVRView.Builder().setSampleSize(90).setCompass(compass).create(host);
        host.setContentView(view);
        // The renderer is a private field, reached by reflection.
        Field renderer = NativeVRView.class.getDeclaredField("renderer");
        renderer.setAccessible(true);
        ((VrSurfaceRenderer) renderer.get(view)).onSurfaceCreated(null, null);

        long now = SystemClock.uptimeMillis();
        // A 64 px horizontal drag at y = 100 changes the yaw. The test doesn't fix the resulting
        // value but compares the wedge against view.yaw.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 64, 100, 0));
        compass.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        compass.layout(0, 0, 200, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        compass.draw(canvas);

        ShadowCanvas.ArcPaintHistoryEvent wedge = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnArc(0);
        // For example, a yaw of 30 gives a start angle of -15, and with the 90° sweep the wedge
        // spans -15..75, centred on 30.
        assertEquals(view.yaw - 45, wedge.startAngle, 1e-4);
        assertEquals(90f, wedge.sweepAngle, 0);
        // the circle fits the 200 px view: radius 100 around its centre
        assertEquals(0f, wedge.oval.left, 0);
        assertEquals(200f, wedge.oval.right, 0);
        // Prints the values so the angles can be seen in the test output.
        System.out.println("yaw " + view.yaw + " wedge " + wedge.startAngle + " + " + wedge.sweepAngle);
    }
}
