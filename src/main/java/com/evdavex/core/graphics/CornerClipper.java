/*
 * Keeps per-corner radii and clips a canvas to that rounded rectangle, skipping the work while
 * every radius is zero.
 */
package com.evdavex.core.graphics;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Clips a canvas to a rectangle with rounded corners.
 */
public class CornerClipper {

    /**
     * Eight values, an x and a y radius per corner, in the corner order addRoundRect reads them.
     */
    private final float[] radii = new float[8];
    private final Path path = new Path();

    public void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
    }

    /** Nothing is clipped while every radius is 0. */
    public void clip(Canvas canvas, RectF bound) {
        for (float r : radii) {
            if (r > 0) {
                path.reset();
                path.addRoundRect(bound, radii, Path.Direction.CW);
                // clipPath intersects with the current clip, so the clip lasts until the canvas is
                // restored.
                canvas.clipPath(path);
                return;
            }
        }
    }

    /** Clips to the bound with fully rounded ends: the corner radius is half the shorter side. */
    public static void clipRounded(Canvas canvas, RectF bound) {
        // A 200 by 80 bound gives r = 40, so the short ends become half circles.
        float r = Math.min(bound.width(), bound.height()) / 2;
        Path path = new Path();
        path.addRoundRect(bound, r, r, Path.Direction.CW);
        canvas.clipPath(path);
    }
}
