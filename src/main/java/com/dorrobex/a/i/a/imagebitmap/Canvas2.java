package com.dorrobex.a.i.a.imagebitmap;

import com.dorrobex.core.ui.capture.BitmapSource;

/**
 * A 2D canvas an ImageBitmap can be taken from (its current picture). No module of the project
 * creates one yet.
 */
public interface Canvas2 extends BitmapSource {
}
