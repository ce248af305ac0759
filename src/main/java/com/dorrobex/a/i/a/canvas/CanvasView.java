/*
 * Renders the view's current appearance into a new bitmap on demand, so a canvas node can serve as
 * a Canvas2 bitmap source.
 */
package com.dorrobex.a.i.a.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorrobex.a.i.a.imagebitmap.Canvas2;

/**
 * The view of a "canvas" node. Its bitmap is what the view shows; a view without a size has none.
 */
public class CanvasView extends View implements Canvas2 {

    public CanvasView(Context context) {
        super(context);
    }

    @Override
    public Bitmap getBitmap() {
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured or collapsed view
        // yields null instead.
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
