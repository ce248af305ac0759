/*
 * A lazily created singleton: listeners add and remove themselves, and each trim callback from the
 * system is passed on with its level unchanged.
 */
package com.evdavex.common.memory;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.evdavex.device.monitor.MemoryListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's memory callbacks (CoreManager registers it with the application): every trim level
 * but "UI hidden", and low memory as the complete level, reach the listeners.
 */
public class MemoryMonitor implements ComponentCallbacks2 {

    private static MemoryMonitor instance;

    private final CopyOnWriteArrayList<MemoryListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized MemoryMonitor getInstance() {
        if (instance == null)
            instance = new MemoryMonitor();
        return instance;
    }

    public void addListener(MemoryListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(MemoryListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onTrimMemory(int level) {
        // A UI-hidden trim only means the app left the foreground, so listeners are not told about
        // it.
        if (level == TRIM_MEMORY_UI_HIDDEN)
            return;
        for (MemoryListener l : listeners)
            l.onMemoryLow(level);
    }

    @Override
    public void onLowMemory() {
        // Mapped to the highest trim level so that listeners deal with one scale of levels.
        onTrimMemory(TRIM_MEMORY_COMPLETE);
    }

    /**
     * Required by the interface; configuration changes are ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
