/*
 * Singleton that registers for the battery broadcast when its first listener arrives and
 * unregisters when the last leaves, turning each broadcast into a BatteryInfo and a low flag for
 * every listener.
 */
package com.evdavex.device.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the battery broadcast while it has listeners. The battery is low at 15% or less while
 * not plugged.
 */
public class BatteryMonitor extends BroadcastReceiver {

    private static final int LOW_LEVEL = 15;
    private static BatteryMonitor instance;

    private final Context context;
    private final CopyOnWriteArrayList<BatteryListener> listeners = new CopyOnWriteArrayList<>();

    private BatteryMonitor(Context context) {
        // The application context outlives any Activity, so the registration stays valid for the
        // singleton's whole life.
        this.context = context.getApplicationContext();
    }

    public static synchronized BatteryMonitor getInstance(Context context) {
        if (instance == null)
            instance = new BatteryMonitor(context);
        return instance;
    }

    public void addListener(BatteryListener listener) {
        // addIfAbsent makes a duplicate add a no-op, so the receiver is registered once; the
        // battery broadcast is sticky, so the current state arrives soon after.
        if (listeners.addIfAbsent(listener) && listeners.size() == 1)
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void removeListener(BatteryListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty())
            context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        BatteryInfo info = new BatteryInfo();
        // Level 30 on scale 200 gives 15, which counts as low while unplugged; a missing level
        // stays -1 and is never low.
        info.level = scale > 0 && level >= 0 ? level * 100 / scale : level;
        info.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        boolean low = !info.plugged && info.level >= 0 && info.level <= LOW_LEVEL;
        for (BatteryListener l : listeners)
            l.onBatteryChanged(low, info);
    }
}
