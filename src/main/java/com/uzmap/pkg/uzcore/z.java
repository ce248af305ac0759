package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Display metrics and app facts: density (c), px to dp (c(int)), screen height (a) and width (b)
 * in px, the app version (g()) and whether the screen is landscape (b()).
 */
public class z {

    public static float c = metrics().density;

    /** Screen height in px. */
    public int a;
    /** Screen width in px. */
    public int b;

    private z() {
        DisplayMetrics dm = metrics();
        c = dm.density;
        a = dm.heightPixels;
        b = dm.widthPixels;
    }

    private static DisplayMetrics metrics() {
        Context ctx = UZCoreUtil.getContext();
        return ctx != null ? ctx.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    /** The display metrics as they are now: they change when the screen turns. */
    public static z a() {
        return new z();
    }

    /** px to dp, rounded. */
    public static int c(int px) {
        return Math.round(px / c);
    }

    public static boolean b() {
        Context ctx = UZCoreUtil.getContext();
        Configuration conf = ctx != null ? ctx.getResources().getConfiguration()
                : Resources.getSystem().getConfiguration();
        return conf.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The app's version name, "" when it cannot be read. */
    public String g() {
        Context ctx = UZCoreUtil.getContext();
        if (ctx == null) {
            return "";
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
