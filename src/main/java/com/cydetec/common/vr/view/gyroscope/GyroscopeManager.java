/*
 * Turns gyroscope readings into tilt values for registered GyroscopeImageView instances. One
 * shared instance keeps each view with a flag for whether its activity is resumed; activities must
 * report their resume and pause so the flags stay current and the sensor listener stays registered
 * only while some activity is resumed. Each gyroscope event integrates angular speed over the time
 * since the last event into each active view's rotation, clamps it to ±maxAngle and passes the
 * normalized tilt to the view.
 */
package com.cydetec.common.vr.view.gyroscope;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GyroscopeManager implements SensorEventListener {
    private static final String TAG = "GyroscopeManager";

    private static final float NANOS_TO_SECONDS = 1.0f / 1000000000.0f;

    private Map<GyroscopeImageView, Boolean> activeViews = new HashMap<GyroscopeImageView, Boolean>();
    private List<Activity> resumedActivities = new ArrayList<Activity>();
    private SensorManager sensorManager;
    private long lastTimestamp;
    private double maxAngle = Math.PI / 2;
    private float sensitivity = 1.0f;

    private GyroscopeManager() { }

    /**
     * The holder defers creating the instance until getInstance() is first called, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final GyroscopeManager INSTANCE = new GyroscopeManager();
    }

    public static GyroscopeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A view whose activity is not resumed is kept but marked inactive, so it ignores sensor
     * events until resumeActivity covers its activity.
     */
    public void addView(GyroscopeImageView view) {
        if (resumedActivities.contains(findActivity(view))) {
            activeViews.put(view, true);
        } else {
            activeViews.put(view, false);
        }
    }

    public void removeView(GyroscopeImageView view) {
        activeViews.remove(view);
    }

    public void pauseActivity(Activity activity) {
        resumedActivities.remove(activity);
        for (GyroscopeImageView view : activeViews.keySet()) {
            if (findActivity(view) == activity) {
                activeViews.put(view, false);
            }
        }
        // The sensor stays registered while any other activity is still resumed.
        if (sensorManager == null || !resumedActivities.isEmpty())
            return;
        sensorManager.unregisterListener(this);
        sensorManager = null;
    }

    public void resumeActivity(Activity activity) {
        resumedActivities.add(activity);
        for (GyroscopeImageView view : activeViews.keySet()) {
            for (Activity resumed : resumedActivities) {
                if (findActivity(view) == resumed) {
                    activeViews.put(view, true);
                }
            }
        }
        if (sensorManager == null)
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        // Zero makes onSensorChanged only record the next timestamp, so the gap since the last
        // event is not integrated as one large rotation.
        lastTimestamp = 0;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    /**
     * Walks up the parent chain to the first view whose context is an Activity; returns null if
     * there is none.
     */
    private Activity findActivity(View view) {
        if (view.getContext() instanceof Activity) {
            return (Activity) view.getContext();
        }
        if (view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            return findActivity(parent);
        }
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            if (lastTimestamp != 0) {
                for (GyroscopeImageView view : activeViews.keySet()) {
                    if (activeViews.get(view)) {
                        // Angular speed in rad/s times elapsed seconds, doubled and scaled by
                        // sensitivity; e.g. values[0] 0.5 with 20 ms between events adds 0.5 ×
                        // 0.02 × 2 = 0.02 rad at sensitivity 1.
                        view.rotationX += event.values[0] * (event.timestamp - lastTimestamp)
                                * NANOS_TO_SECONDS * 2 * sensitivity;
                        view.rotationY += event.values[1] * (event.timestamp - lastTimestamp)
                                * NANOS_TO_SECONDS * 2 * sensitivity;

                        if (view.rotationX > maxAngle) {
                            view.rotationX = maxAngle;
                        }
                        if (view.rotationX < -maxAngle) {
                            view.rotationX = -maxAngle;
                        }
                        if (view.rotationY > maxAngle) {
                            view.rotationY  = maxAngle;
                        }
                        if (view.rotationY < -maxAngle) {
                            view.rotationY = -maxAngle;
                        }
                        // Dividing by maxAngle maps the clamped range to -1..+1; rotation about
                        // the device Y axis drives the horizontal offset and rotation about X the
                        // vertical one.
                        view.setTilt(view.rotationY / maxAngle,
                                     view.rotationX / maxAngle);
                    }
                }
            }
            lastTimestamp = event.timestamp;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
