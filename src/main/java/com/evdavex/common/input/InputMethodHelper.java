/*
 * Holds one shared helper tied to the application context, so it keeps no Activity alive; the
 * InputMethodManager is fetched on every call.
 */
package com.evdavex.common.input;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class InputMethodHelper {

    private static InputMethodHelper instance;
    private final Context context;

    private InputMethodHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized InputMethodHelper getInstance(Context context) {
        // The identity comparison replaces the instance only when the application context itself
        // differs.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new InputMethodHelper(context);
        }
        return instance;
    }

    private InputMethodManager manager() {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showSoftInput(View view) {
        InputMethodManager imm = manager();
        if (imm != null) {
            // Focus is requested first because the input method shows only for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = manager();
        if (imm != null) {
            // Hiding uses the view's window token, so any view in the same window works.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
