/*
 * Has one method, so a lambda can implement it.
 */
package com.dorrobex.ui.callback;

/**
 * Carries the asynchronous result of a script method call back to the caller.
 */
public interface InvokeCallback {

    void invoke(Object result);
}
