/*
 * Builds drawables in code, sized from the system display density.
 */
package com.evdavex.core.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables the runtime draws in code (the project has no image resources of its own).
 */
public class ResourceUtil {

    /** The "broken image" placeholder: a 48 dp light grey box with a grey border. */
    public static Drawable getErrorDrawable() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // At density 1.5 the box is 72 px and the border 2 px; Math.max keeps the border at least
        // 1 px.
        int size = Math.round(48 * density);
        // A new drawable on each call, so one caller's changes don't reach another's.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFEEEEEE);
        drawable.setStroke(Math.max(1, Math.round(density)), 0xFFBBBBBB);
        drawable.setSize(size, size);
        return drawable;
    }
}
