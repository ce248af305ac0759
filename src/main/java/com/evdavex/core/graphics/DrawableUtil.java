/*
 * Helpers that give a drawable a corner radius where it supports one, render any drawable into a
 * bitmap, and tell animated drawables apart.
 */
package com.evdavex.core.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawable helpers of the image view.
 */
public class DrawableUtil {

    /** A shape drawable takes the radius itself; a bitmap is clipped by the view when it draws. */
    public static void applyRadius(Drawable drawable, int radius) {
        // Drawables other than GradientDrawable are left unchanged.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadius(radius);
        }
    }

    /** The drawable's picture at its intrinsic size (1 px where it has none); null for null. */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable returns the bitmap it holds; one without a bitmap is drawn like any
        // other drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so a ColorDrawable becomes a 1 by 1
        // bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds changes the caller's drawable, which keeps these bounds after this
        // returns.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** An animated drawable may change its size from frame to frame. */
    public static boolean needsRelayout(Drawable drawable) {
        return isAnimated(drawable);
    }

    public static boolean isAnimated(Drawable drawable) {
        return drawable instanceof Animatable;
    }
}
