/*
 * DialogView calls onCancel first, then onClose.
 */
package com.dorrobex.dialog;

/**
 * Told when a dialog closes and when the user cancels it (back, or a tap on the backdrop).
 */
public interface DialogCallback {

    void onClose();

    void onCancel();
}
