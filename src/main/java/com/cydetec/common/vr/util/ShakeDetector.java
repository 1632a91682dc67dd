/*
 * Reports shakes from the accelerometer. It registers itself at game rate on construction,
 * compares each sampled reading with the previous one, and calls the listener when the change per
 * elapsed time reaches a threshold. unregister() stops the updates.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private Context context;

    public interface OnShakeListener {
        void onShake();
    }

    /** 抖动监听接口 */
    private OnShakeListener shakeListener;

    /** 传感器管理器 */
    private SensorManager sensorManager;

    /** 手机 加速度传感器 */
    private Sensor accelerometer;

    /** 点记录上个手机三轴方向加速度 */
    private float lastX;
    private float lastY;
    private float lastZ;

    /**
     * Compared against the change magnitude divided by elapsed milliseconds and multiplied by
     * 10000, so at a 50 ms gap the readings must differ by at least 100.
     */
    private final int SHAKE_THRESHOLD = 20000;//抖动的幅度 也可以理解为力度

    private final int MIN_INTERVAL_MS = 50; //最小间隔50ms
    private long lastShakeTime;

    public ShakeDetector(Context context) {
        this.context = context;
        register();
    }

    public void register() {
        //获取传感器管理器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        //获取手机的 加速度传感器
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // No listener is registered when there is no SensorManager or no accelerometer, so no
        // shake is ever reported.
        if (accelerometer != null) {
            //注册listener
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long nowTime = System.currentTimeMillis();
        long internalMs = nowTime - lastShakeTime;
        if (internalMs < MIN_INTERVAL_MS) {
            return;
        }
        // The time is stored for every sampled event, not only for shakes, so events arriving less
        // than 50 ms after the last sampled one are dropped.
        lastShakeTime = nowTime;
        //获取三轴方向的加速度
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        //记录此时的加速度
        lastX = x;
        lastY = y;
        lastZ = z;

        //判断大小
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        // On the first event lastShakeTime is 0, so the gap is the whole epoch time and the speed
        // is near zero; this keeps the jump from the zero start values from firing.
        double speed = distance / internalMs * 10000;
        if (speed >= SHAKE_THRESHOLD) {
            shakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setOnShakeListener(OnShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }
}
