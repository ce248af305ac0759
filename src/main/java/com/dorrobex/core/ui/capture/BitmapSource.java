/*
 * Gives capture code one way to take a picture from differing views.
 */
package com.dorrobex.core.ui.capture;

import android.graphics.Bitmap;

/**
 * Something whose current picture can be taken as a Bitmap (an image view, a canvas).
 */
public interface BitmapSource {
    Bitmap getBitmap();
}
