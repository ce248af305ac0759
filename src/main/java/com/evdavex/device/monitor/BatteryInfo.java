/*
 * Plain holder that BatteryMonitor fills for each battery broadcast.
 */
package com.evdavex.device.monitor;

/** Battery level in percent and whether a charger is plugged. */
public class BatteryInfo {
    public int level;
    public boolean plugged;
}
