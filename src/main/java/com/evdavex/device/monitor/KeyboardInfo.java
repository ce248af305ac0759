/*
 * Snapshot handed to KeyboardObserver each time visibility or height changes.
 */
package com.evdavex.device.monitor;

/** Whether the soft keyboard is shown and its height in px. */
public class KeyboardInfo {
    public boolean visible;
    public int height;
}
