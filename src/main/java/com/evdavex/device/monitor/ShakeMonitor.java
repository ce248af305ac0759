/*
 * Singleton that registers for accelerometer events when its first listener arrives and
 * unregisters after the last leaves. Each reading becomes a total force in g, which must pass a
 * strength check and a time check before listeners hear of it.
 */
package com.evdavex.device.monitor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to the accelerometer while it has listeners: a force above 2.5 g is a shake, at most
 * one every 500 ms.
 */
public class ShakeMonitor implements SensorEventListener {

    private static final float SHAKE_G = 2.5f;
    private static final long SHAKE_INTERVAL_MS = 500;
    private static ShakeMonitor instance;

    private final SensorManager sensorManager;
    private final CopyOnWriteArrayList<ShakeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Wall-clock time of the last reported shake; starting at 0 lets the first shake through.
     */
    private long lastShake;

    private ShakeMonitor(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized ShakeMonitor getInstance(Context context) {
        if (instance == null)
            instance = new ShakeMonitor(context);
        return instance;
    }

    public void addListener(ShakeListener listener) {
        if (listeners.addIfAbsent(listener) && listeners.size() == 1 && sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Devices without an accelerometer get no registration, so their listeners never hear
            // a shake.
            if (sensor != null)
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void removeListener(ShakeListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty() && sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest the magnitude is about 1 g; a reading of 25, 0, 0 m/s² gives about 2.55 g and
        // passes, while 20, 10, 5 gives about 2.34 g and does not.
        double force = Math.sqrt(gx * gx + gy * gy + gz * gz);
        if (force < SHAKE_G)
            return;
        long now = System.currentTimeMillis();
        // Readings within 500 ms of the last shake are dropped, so one jolt notifies listeners
        // once.
        if (now - lastShake < SHAKE_INTERVAL_MS)
            return;
        lastShake = now;
        for (ShakeListener l : listeners)
            l.onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
