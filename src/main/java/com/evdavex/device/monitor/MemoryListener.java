/*
 * Callback for a low-memory report, carrying an int level.
 */
package com.evdavex.device.monitor;

public interface MemoryListener {
    void onMemoryLow(int level);
}
