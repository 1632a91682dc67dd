/*
 * Checks how SkyboxDrawer clamps the fov when pinched and what JSON it reports for yaw, pitch and
 * fov, using a drawer built on the application context with no GL surface.
 */
package com.cydetec.common.vr.view.render;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pinch and position math, which needs no GL context (the drawer's shaders and draw() do, and can't run here). */
@RunWith(RobolectricTestRunner.class)
public class SkyboxDrawerTest {
    @Test
    public void pinchNarrowsTheFovWithin40To100AndThePositionIsInRadians() {
        SkyboxDrawer drawer = new SkyboxDrawer(RuntimeEnvironment.getApplication());
        drawer.setZoom(1.6f);           // fingers spread: 80 / 1.6
        // Each zoom acts on the fov the previous call left, so the next two calls start from 50
        // and then from 40.
        assertEquals(50f, drawer.getFov(), 1e-4);
        drawer.setZoom(2f);             // 25, clamped
        assertEquals(40f, drawer.getFov(), 0f);
        drawer.setZoom(0.25f);          // 160, clamped
        assertEquals(100f, drawer.getFov(), 0f);

        drawer.yaw = 90;
        drawer.pitch = -45;
        drawer.yawOffset = 0.5f;
        JsonObject position = JsonParser.parseString(drawer.getPositionJson()).getAsJsonObject();
        // yaw and pitch are set in degrees, so 90 becomes pi / 2, while yawOffset is added
        // unchanged after the conversion.
        assertEquals(Math.PI / 2 + 0.5, Double.parseDouble(position.get("yaw").getAsString()), 1e-6);
        assertEquals(-Math.PI / 4, Double.parseDouble(position.get("pitch").getAsString()), 1e-6);
        // The fov is compared as text: 100.0 is what the last clamp left.
        assertEquals("100.0", position.get("fov").getAsString());
    }
}
