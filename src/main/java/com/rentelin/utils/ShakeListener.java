/*
 * The constructor registers this object for accelerometer samples at game rate; onSensorChanged
 * drops samples that come too soon, keeps the last accepted x, y, z and time, and scores their
 * change. Only the callback from setOnShakeListener hears a shake; before one is set, scores are
 * computed and dropped.
 */
package com.rentelin.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer from the moment it is made and reports each shake: a change of
 * acceleration fast enough between two samples at least 70 ms apart.
 */
public class ShakeListener implements SensorEventListener {
    private static final int SPEED_THRESHOLD = 3000;
    private static final int UPDATE_INTERVAL_MS = 70;

    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = SystemClock.uptimeMillis();
        long interval = now - lastUpdateTime;
        // The first sample finds lastUpdateTime 0, so its interval is the whole uptime and its
        // jump from the zero start values scores near nothing.
        if (interval < UPDATE_INTERVAL_MS) {
            return;
        }
        lastUpdateTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Change length per millisecond times 10000: a change of 30 over 100 ms scores 3000, just
        // enough to fire.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
