/*
 * Turns gyroscope readings into rotations of registered NativeVRView instances whose Activity is
 * currently registered. viewStates maps each view to whether its Activity is among the registered
 * ones. registerActivity and unregisterActivity update those flags and start or stop the gyroscope
 * listener, and registerView sets a view's flag from the current list. onSensorChanged turns
 * angular rate and the time between events into an angle and passes it to every flagged view.
 */
package com.cydetec.common.vr.panorama;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.cydetec.common.vr.view.NativeVRView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据陀螺仪数据旋转所属Activity处于前台的全景视图
 */
public class PanoramaManager implements SensorEventListener {

    private static final String TAG = "PanoramaManager";


    private SensorManager sensorManager;
    private float sensitivity = 1.0f;
    private long lastTimestamp;
    /**
     * Values are never null, since every put stores true or false; onSensorChanged unboxes them.
     */
    private Map<NativeVRView, Boolean> viewStates = new HashMap<>();
    private List<Activity> activities = new ArrayList<Activity>();
    private double maxPitch = Math.PI / 2;

    private static final float EPSILON = 0.000000001f;

    private static class InstanceHolder {
        private static final PanoramaManager INSTANCE = new PanoramaManager();
    }

    public static PanoramaManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void registerView(NativeVRView view) {
        // A view added before its Activity is registered starts as false and is switched to true
        // by registerActivity.
        if (activities.contains(findActivity((View) view))) {
            // view已经贴住了
            viewStates.put(view, true);
        } else {
            viewStates.put(view, false);
        }
    }

    public void unregisterView(NativeVRView view) {
        viewStates.remove(view);
    }

    public void registerActivity(Activity activity) {
        activities.add(activity);
        for (NativeVRView item : viewStates.keySet()) {
            for (Activity activity1 : activities) {
                if (findActivity((View) item) == activity1) {
                    // view已经贴住了
                    viewStates.put(item, true);
                }
            }
        }

        if (sensorManager == null) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // The listener is registered on each call. lastTimestamp is reset so the first event
        // afterwards only records its time instead of rotating by the gap since older events.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        lastTimestamp = 0;
    }

    public void unregisterActivity(Activity activity) {
        activities.remove(activity);
        for (NativeVRView item : viewStates.keySet()) {
            if (findActivity((View) item) == activity) {
                viewStates.put(item, false);
            }
        }

        // The sensor keeps running while any registered Activity remains. Once none is left, the
        // manager reference is dropped so the next registerActivity fetches it again.
        if (sensorManager == null || !activities.isEmpty()) return;
        sensorManager.unregisterListener(this);
        sensorManager = null;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    private PanoramaManager() {
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            if (lastTimestamp != 0) {
                for (NativeVRView item : viewStates.keySet()) {
                    if (viewStates.get(item)) {
                        // timestamp is in nanoseconds, and EPSILON (1e-9) turns dT into seconds,
                        // so rate times seconds gives radians, which are then doubled and scaled.
                        // Example: 0.5 rad/s over 20,000,000 ns at sensitivity 1 gives 0.5 × 0.02
                        // × 2 = 0.02.
                        final float dT = event.timestamp - lastTimestamp;
                        // values[1] is the rate about the device's y axis and values[0] the rate
                        // about its x axis; they become rotateBy's first and second arguments.
                        item.rotateBy(event.values[1] * dT * EPSILON * 2 * sensitivity,
                                event.values[0] * dT * EPSILON * 2 * sensitivity);
                    }
                }
            }
            lastTimestamp = event.timestamp;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Returns the view's context if it is an Activity, else walks up the parent chain. Returns
     * null when no context in the chain is an Activity, and such a view is not matched to a
     * registered Activity.
     */
    private Activity findActivity(View view) {
        if (view.getContext() instanceof Activity) {
            return (Activity) view.getContext();
        } else if (view.getParent() instanceof View) {
            return findActivity((View) view.getParent());
        } else {
            return null;
        }
    }

}
