/*
 * Calls the callback with every index from 0 to STATE_COUNT-1, in order.
 */
package com.dorrobex.ui.css.state;

/** Runs a callback for each view-state index of ViewStates. */
public class IndexLoop {

    public interface IndexCallback {
        void onIndex(int index);
    }

    public static void forEachIndex(IndexCallback callback) {
        for (int i = 0; i < ViewStates.STATE_COUNT; i++) {
            callback.onIndex(i);
        }
    }
}
