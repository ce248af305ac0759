/*
 * Draws a square or round check indicator sized to the shorter side of its bounds. Its colours can
 * be swapped at run time, and each setter invalidates so the next draw picks up the change. The
 * fill, the outline and the mark share one Paint, so draw sets style, width and colour again
 * before each pass.
 */
package com.dorrobex.engine.ui.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The drawn check box (square) or radio button (round): a grey outline filled with the alternate
 * colour, and a check mark in the primary colour (a transparent primary draws no mark).
 */
public class ColorStateDrawable extends Drawable {

    private final boolean round;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int primaryColor;
    private int alternateColor;

    public ColorStateDrawable(boolean round, int primaryColor, int alternateColor) {
        this.round = round;
        this.primaryColor = primaryColor;
        this.alternateColor = alternateColor;
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        invalidateSelf();
    }

    public void setAlternateColor(int color) {
        alternateColor = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The shape is the shorter side less two pixels, which leaves one pixel of room for the
        // stroke. It is centred vertically but pinned to the left: bounds of 40x30 give size 28,
        // left b.left+1 and top b.top+1.
        float size = Math.min(b.width(), b.height()) - 2;
        float left = b.left + 1, top = b.top + (b.height() - size) / 2;
        // The fill is drawn first so the outline drawn after it sits on top.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(alternateColor);
        drawShape(canvas, left, top, size);
        paint.setStyle(Paint.Style.STROKE);
        // The outline width is a sixteenth of the size but never below one pixel, so size 28 gives
        // 1.75.
        paint.setStrokeWidth(Math.max(1, size / 16));
        paint.setColor(Color.LTGRAY);
        drawShape(canvas, left, top, size);
        if (Color.alpha(primaryColor) != 0) {
            paint.setColor(primaryColor);
            // The style is still STROKE from the outline pass, and the path relies on that. For
            // size 28 at (0,0), the mark runs through (7,14), (12.6,19.6) and (21,8.4) with width
            // 2.8.
            paint.setStrokeWidth(Math.max(1, size / 10));
            Path mark = new Path();
            mark.moveTo(left + size * 0.25f, top + size * 0.5f);
            mark.lineTo(left + size * 0.45f, top + size * 0.7f);
            mark.lineTo(left + size * 0.75f, top + size * 0.3f);
            canvas.drawPath(mark, paint);
        }
    }

    private void drawShape(Canvas canvas, float left, float top, float size) {
        if (round) {
            // The circle is inscribed in the same square the rect variant fills, so both variants
            // take the same space.
            canvas.drawCircle(left + size / 2, top + size / 2, size / 2, paint);
        } else {
            canvas.drawRect(left, top, left + size, top + size, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the circle variant and the anti-aliased edges leave
        // pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
