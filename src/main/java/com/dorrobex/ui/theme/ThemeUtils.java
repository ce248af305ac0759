package com.dorrobex.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Theme look-ups.
 */
public class ThemeUtils {

    /**
     * The resource id of attr inside the style the theme's styleAttr names (textAppearance ->
     * textColor gives the theme's text colour list); the framework's primary text colour when the
     * theme has none.
     */
    public static int resolveAttribute(Context context, int styleAttr, int attr) {
        TypedValue style = new TypedValue();
        int id = 0;
        if (context.getTheme().resolveAttribute(styleAttr, style, true) && style.resourceId != 0) {
            TypedArray a = context.getTheme().obtainStyledAttributes(style.resourceId, new int[]{attr});
            id = a.getResourceId(0, 0);
            a.recycle();
        }
        return id != 0 ? id : android.R.color.primary_text_light;
    }
}
