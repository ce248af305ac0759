/*
 * Callback that receives KeyboardMonitor's snapshot whenever keyboard visibility or height
 * changes.
 */
package com.evdavex.device.monitor;

public interface KeyboardObserver {
    void onKeyboardChanged(KeyboardInfo info);
}
