/*
 * Callback that ShakeMonitor invokes once for each shake it detects.
 */
package com.evdavex.device.monitor;

public interface ShakeListener {
    void onShake();
}
