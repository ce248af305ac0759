/*
 * Callback of BatteryMonitor, given the low flag and the reading.
 */
package com.evdavex.device.monitor;

public interface BatteryListener {
    void onBatteryChanged(boolean lowBattery, BatteryInfo info);
}
