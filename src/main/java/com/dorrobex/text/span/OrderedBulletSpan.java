/*
 * Draws a list marker in a paragraph's leading margin: a positive number is drawn as text like "3.
 * " at the margin's baseline, and zero or a negative number falls back to the default bullet.
 */
package com.dorrobex.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BulletSpan;

public class OrderedBulletSpan extends BulletSpan {

    private final int gapWidth;
    private final int number;

    public OrderedBulletSpan(int gapWidth, int number) {
        super(gapWidth);
        this.gapWidth = gapWidth;
        this.number = number;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Zero and negative numbers keep the superclass bullet drawing.
        if (number <= 0) {
            super.drawLeadingMargin(c, p, x, dir, top, baseline, bottom, text, start, end, first, layout);
            return;
        }
        if (text instanceof Spanned) {
            // Only the line where the span starts gets the number, so wrapped lines of the item
            // stay unmarked; text that is not Spanned gets no marker at all.
            if (((Spanned) text).getSpanStart(this) == start) {
                String bullet = number + ".  ";
                c.drawText(bullet, x, baseline, p);
            }
        }
    }

    /**
     * Reports the gap width the span was built with.
     */
    @Override
    public int getGapWidth() {
        return gapWidth;
    }

}
