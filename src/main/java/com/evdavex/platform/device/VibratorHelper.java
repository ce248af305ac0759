/*
 * Cached helper that maps a named strength to an amplitude and runs a one-shot vibration on the
 * system vibrator, falling back to duration only on older platforms.
 */
package com.evdavex.platform.device;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Short (15 ms, strength by type "heavy", "medium" or "light") and long (400 ms) vibrations.
 */
public class VibratorHelper {

    static final long SHORT_MS = 15;
    static final long LONG_MS = 400;

    private static VibratorHelper instance;
    private final Context context;

    private VibratorHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VibratorHelper getInstance(Context context) {
        // A different application context replaces the cached helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new VibratorHelper(context);
        }
        return instance;
    }

    public void vibrateShort(String type) {
        int amplitude;
        if ("heavy".equals(type)) {
            amplitude = 255;
        } else if ("light".equals(type)) {
            amplitude = 60;
        } else {
            // Any type other than heavy or light, null included, gets the medium amplitude of 150
            // on the 1 to 255 scale.
            amplitude = 150;
        }
        vibrate(SHORT_MS, amplitude);
    }

    public void vibrateLong() {
        vibrate(LONG_MS, 255);
    }

    private void vibrate(long ms, int amplitude) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator return without vibrating.
        if (v == null || !v.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            v.vibrate(VibrationEffect.createOneShot(ms, amplitude));
        } else {
            // Before API 26 the amplitude cannot be set, so every vibration of one length feels
            // the same.
            v.vibrate(ms);
        }
    }
}
