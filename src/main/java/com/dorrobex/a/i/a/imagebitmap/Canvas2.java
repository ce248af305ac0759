package com.dorrobex.a.i.a.imagebitmap;

import com.dorrobex.core.ui.capture.BitmapSource;

/**
 * A 2D canvas an ImageBitmap can be taken from (its current picture), e.g. the view of a "canvas"
 * node.
 */
public interface Canvas2 extends BitmapSource {
}
