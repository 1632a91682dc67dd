package com.cydetec.common.vr.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrPageRule;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.cache.CacheManager;
import com.cydetec.common.vr.server.WebViewServer;
import com.cydetec.common.vr.util.NativeVrHelper;
import com.cydetec.common.vr.view.gyroscope.GyroscopeImageView;
import com.cydetec.common.vr.view.render.VrSurfaceRenderer;
import com.cydetec.common.vr.webview.VrWebviewActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/**
 * A work whose six panorama faces are cached opens on the native panorama (NativeVrHelper from
 * VrWebviewFragment); drag, pinch and the gyroscope turn it. Robolectric has no GL: the test runs the renderer's
 * surface callbacks itself (GL calls do nothing here) and checks the view the code computes, not pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeVRViewTest {
    private static final String WORK = "W0RK00000000C0DE";
    @Rule
    public final VrPageRule page = new VrPageRule();
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void cachedFacesOpenTheNativePanoramaThatTurnsWithDragPinchAndGyroscope() throws Exception {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sm).addSensor(gyro);
        String base = serveFaces();
        String url = base + "/vr/" + WORK + "/index.html?pano_index=0";
        page.open(url);
        // the host asks the :vr side to open the work (100000): its cache store is set up and the page starts again
        LocalBroadcastManager.getInstance(page.app).sendBroadcast(new Intent(WebViewServer.ACTION).putExtra("key", 100000).putExtra("value", url));
        VrPageRule.idle();
        Intent again = shadowOf(page.app).getNextStartedActivity();
        // the work's settings were stored on an earlier visit, and its faces downloaded into the cache
        CacheManager.getInstance().saveConfig(config(base), page.app);
        for (int k = 0; k < 100 && CacheManager.getInstance().openStream(base + "/f/down.png") == null; k++) Thread.sleep(50);
        page.controller.pause().stop().destroy();
        page.controller = Robolectric.buildActivity(VrWebviewActivity.class, again).setup();
        page.activity = page.controller.get();
        page.webView = ((VrView) page.activity.findViewById(R.id.vrView)).getWebView();
        ViewGroup container = page.activity.findViewById(R.id.vr_native);
        NativeVRView view = NativeVrHelper.findNativeVrView(container);
        assertNotNull(view);
        // a 1200x1000 image in a 1000x800 GyroscopeImageView may move 100px each way
        GyroscopeImageView image = new GyroscopeImageView(page.activity);
        ShapeDrawable picture = new ShapeDrawable();
        picture.setIntrinsicWidth(1200);
        picture.setIntrinsicHeight(1000);
        image.setImageDrawable(picture);
        container.addView(image);
        VrPageRule.idle();
        // what the GL thread does once the surface exists: the raw shaders and the six faces load, the view autoscrolls
        VrSurfaceRenderer renderer = field(view, "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 470);
        for (int k = 0; k < 20 && view.yaw == 0; k++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(view.yaw > 0);
        assertEquals(80f, renderer.getFov(), 0);
        assertTrue((int) field(field(renderer, "drawer"), "program") != 0);

        // a finger stops the autoscroll; a drag of 100px right and 50px up: yaw += 100 * 72deg/width, pitch += 50 * 72deg/height
        float width = page.activity.getResources().getDisplayMetrics().widthPixels;
        float height = page.activity.getResources().getDisplayMetrics().heightPixels;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        VrPageRule.idle();
        float yaw0 = view.yaw, pitch0 = view.pitch;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 200, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 200, 250, 0));
        assertEquals(yaw0 + 100 * 72f / width, view.yaw, 1e-4);
        assertEquals(pitch0 + 50 * 72f / height, view.pitch, 1e-4);

        // two fingers spreading from 100 to 200 px zoom 2x: fov 80 -> 40 (the 40..100 clamp: SkyboxDrawerTest)
        pinch(view);
        assertEquals(40f, renderer.getFov(), 0);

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

        // the web page takes over at /webReady and gets the view: angles in radians plus the work's offsets, fov in degrees
        page.call("https://common/webReady", "onNative");
        String call = page.answer();
        JSONObject position = new JSONObject(new JSONArray("[" + call.substring("javascript:onNative(".length(), call.length() - 1) + "]").getString(0));
        assertEquals(view.yaw * Math.PI / 180 + 0.2f, position.getDouble("pitch"), 1e-6);
        assertEquals(view.pitch * Math.PI / 180 + 0.1f, position.getDouble("yaw"), 1e-6);
        assertEquals("40.0", position.getString("fov"));

        // paused: the sensor stops reaching the view
        page.controller.pause();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro)
                .setTimestamp(1_040_000_000L).setValues(new float[]{0f, 0.5f, 0f}).build());
        assertEquals(yaw + 0.6f, view.yaw, 1e-3);
    }

    private static void pinch(NativeVRView view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, fingers(100), 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, ids, fingers(200), 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    private static MotionEvent.PointerCoords[] fingers(float spread) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
        a.x = 100;
        a.y = b.y = 200;
        b.x = 100 + spread;
        return new MotionEvent.PointerCoords[]{a, b};
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** The work's stored settings: native rendering on, one panorama with its six faces on the local server. */
    private static String config(String base) throws Exception {
        JSONObject faces = new JSONObject().put("index", 0);
        for (String face : new String[]{"left", "right", "back", "front", "up", "down"}) faces.put(face, base + "/f/" + face + ".png");
        JSONObject initial = new JSONObject().put("pano_index", 0).put("fov", 80).put("latitude", 0.1).put("longitude", 0.2)
                .put("quaternion", new JSONObject().put("x", 0).put("y", 0).put("z", 0).put("w", 1)).put("position", new JSONArray("[0,0,0]"));
        JSONObject data = new JSONObject().put("work_code", WORK).put("initial", initial)
                .put("cache", new JSONObject().put("panorama", new JSONObject().put("list", new JSONArray().put(faces))));
        JSONObject settings = new JSONObject().put("android_cache_enable", true).put("navive_render_enable", true)
                .put("max_size", 50).put("max_time", 3600).put("cache_tag", new JSONObject().put("android", "realseeproxycache"));
        return new JSONObject().put("config", settings).put("data", data).toString();
    }

    /** A local server for the face images: 8x8 PNGs. */
    private String serveFaces() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
