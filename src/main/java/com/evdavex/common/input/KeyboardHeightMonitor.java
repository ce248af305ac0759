/*
 * Shares one KeyboardMonitor among all listeners of a context. register creates it on first use,
 * and the monitor reports to this object. onKeyboardChanged passes each change on to every
 * listener.
 */
package com.evdavex.common.input;

import android.content.Context;

import com.evdavex.device.monitor.KeyboardInfo;
import com.evdavex.device.monitor.KeyboardMonitor;
import com.evdavex.device.monitor.KeyboardObserver;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keyboard-height listeners per window (Activity): one KeyboardMonitor per context, released when
 * its last listener leaves.
 */
public class KeyboardHeightMonitor implements KeyboardObserver {

    /**
     * Weak keys let a context that is no longer referenced elsewhere drop out of the map.
     */
    private static final Map<Context, KeyboardHeightMonitor> monitors = new WeakHashMap<>();

    private final KeyboardMonitor monitor;
    private final CopyOnWriteArrayList<KeyboardObserver> listeners = new CopyOnWriteArrayList<>();

    private KeyboardHeightMonitor(Context context) {
        monitor = new KeyboardMonitor(context);
        monitor.addListener(this);
    }

    public static void register(Context context, KeyboardObserver listener) {
        KeyboardHeightMonitor m = monitors.get(context);
        if (m == null) {
            m = new KeyboardHeightMonitor(context);
            monitors.put(context, m);
        }
        // Registering the same listener twice keeps a single entry, so one unregister removes it.
        m.listeners.addIfAbsent(listener);
    }

    /** A null listener or one not registered is ignored. */
    public static void unregister(Context context, KeyboardObserver listener) {
        KeyboardHeightMonitor m = monitors.get(context);
        if (m == null || listener == null) {
            return;
        }
        m.listeners.remove(listener);
        // When the last listener leaves, the monitor is released and the entry removed, so the
        // next register starts a fresh monitor.
        if (m.listeners.isEmpty()) {
            m.monitor.release();
            monitors.remove(context);
        }
    }

    @Override
    public void onKeyboardChanged(KeyboardInfo info) {
        // The copy-on-write list iterates over a snapshot, so a listener may unregister inside its
        // own callback.
        for (KeyboardObserver listener : listeners) {
            listener.onKeyboardChanged(info);
        }
    }
}
