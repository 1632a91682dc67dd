/*
 * Adds a shadow accelerometer, builds a ShakeDetector on it and counts listener calls. Readings of
 * 0 and 2 on x, with gravity on z, give no shake; a reading of 1000 on x gives exactly one. After
 * unregister, even -1000 adds nothing. Each reading goes through move, which first waits a real
 * 100 ms.
 */
package com.cydetec.common.vr.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;


/** A hard jolt of the phone is a shake, a gentle move is not; once unregistered nothing is. */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    @Test
    public void onlyAHardJoltIsAShake() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShakeDetector detector = new ShakeDetector(context);
        // A one-element array lets the lambda change the count.
        int[] shakes = {0};
        detector.setOnShakeListener(() -> shakes[0]++);

        // The first reading at rest has no earlier reading to compare against.
        move(sensors, accelerometer, 0, 9.8f);
        move(sensors, accelerometer, 2, 9.8f);
        assertEquals(0, shakes[0]);
        // Only this jolt should count.
        move(sensors, accelerometer, 1000, 9.8f);
        assertEquals(1, shakes[0]);

        detector.unregister();
        // The count must stay at 1, since the detector no longer listens.
        move(sensors, accelerometer, -1000, 9.8f);
        assertEquals(1, shakes[0]);
    }

    /** A reading at least 100 ms after the previous one. */
    private static void move(SensorManager sensors, Sensor accelerometer, float x, float z) throws Exception {
        // This is a real sleep, not a looper idle, so wall-clock time passes between readings.
        Thread.sleep(100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, 0, z}).build());
    }
}
