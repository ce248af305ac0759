/*
 * Reads the window's system insets from an Activity's decor view and reports them, set against
 * sizes taken from z.a() and each passed through z.c, as a JSON object.
 */
package com.uzmap.pkg.b.a;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

import com.uzmap.pkg.uzcore.z;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Safe-area helper: the part of the screen not covered by system bars or cutouts.
 */
public class c {

    /** left, top, right, bottom, width and height of the safe area in dp. */
    public static JSONObject b(Activity activity) {
        int left = 0, top = 0, right = 0, bottom = 0;
        if (activity != null && activity.getWindow() != null) {
            View decor = activity.getWindow().getDecorView();
            // getRootWindowInsets exists from API 23 and returns null before the view is attached;
            // in that case all four insets stay 0.
            WindowInsets insets = android.os.Build.VERSION.SDK_INT >= 23 ? decor.getRootWindowInsets() : null;
            if (insets != null) {
                left = insets.getSystemWindowInsetLeft();
                top = insets.getSystemWindowInsetTop();
                right = insets.getSystemWindowInsetRight();
                bottom = insets.getSystemWindowInsetBottom();
            }
        }
        int width = z.a().b;
        int height = z.a().a;
        JSONObject o = new JSONObject();
        try {
            o.put("left", z.c(left));
            o.put("top", z.c(top));
            // right and bottom are the far edges, the full size minus the inset, while width and
            // height subtract both insets.
            o.put("right", z.c(width - right));
            o.put("bottom", z.c(height - bottom));
            o.put("width", z.c(width - left - right));
            o.put("height", z.c(height - top - bottom));
        } catch (JSONException e) {
            // On failure the object is still returned, holding the keys put so far.
            e.printStackTrace();
        }
        return o;
    }
}
