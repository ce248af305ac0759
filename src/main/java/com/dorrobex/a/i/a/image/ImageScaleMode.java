/*
 * Maps each image mode to the ImageView scale type it is displayed with. toScaleType returns that
 * type, and matches compares a given type against it.
 */
package com.dorrobex.a.i.a.image;

import android.widget.ImageView.ScaleType;

/**
 * The image "mode" values and the scale type each shows with. widthFix and heightFix fit the
 * image (the view takes the other side's size from it); the positional modes show the image
 * unscaled (MATRIX draws it from the top left), center centres it unscaled.
 */
public enum ImageScaleMode {
    SCALE_TO_FILL(ScaleType.FIT_XY),
    ASPECT_FIT(ScaleType.FIT_CENTER),
    ASPECT_FILL(ScaleType.CENTER_CROP),
    /**
     * WIDTH_FIX and HEIGHT_FIX carry the same type as ASPECT_FIT, so matches(FIT_CENTER) is true
     * for all three.
     */
    WIDTH_FIX(ScaleType.FIT_CENTER),
    HEIGHT_FIX(ScaleType.FIT_CENTER),
    NONE(ScaleType.CENTER),
    TOP(ScaleType.MATRIX),
    LEFT(ScaleType.MATRIX),
    CENTER(ScaleType.CENTER),
    RIGHT(ScaleType.MATRIX),
    BOTTOM(ScaleType.MATRIX),
    TOP_LEFT(ScaleType.MATRIX),
    TOP_RIGHT(ScaleType.MATRIX),
    BOTTOM_LEFT(ScaleType.MATRIX),
    BOTTOM_RIGHT(ScaleType.MATRIX);

    private final ScaleType scaleType;

    ImageScaleMode(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType toScaleType() {
        return scaleType;
    }

    /**
     * Several modes share one type, and every positional mode is MATRIX, so a match does not
     * identify a single mode.
     */
    public boolean matches(ScaleType type) {
        return scaleType == type;
    }

    /** No mode rounds the corners. */
    public int getCornerRadius() {
        return 0;
    }
}
