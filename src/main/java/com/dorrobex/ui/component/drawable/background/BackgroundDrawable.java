/*
 * draw paints inside getBounds in layers. First the fill, a gradient shader or the current colour,
 * clipped to the rounded corners. Then the image, placed or tiled inside the same rounded clip.
 * Then the borders: one stroked rounded outline when all four sides share width and colour,
 * otherwise a filled rectangle per side with no rounding or style. Setters only store values and
 * invalidate; paths, shaders and image bounds are rebuilt on every draw. onStateChange picks
 * currentColor from the state colours, and alpha scales both the fill and the image.
 */
package com.dorrobex.ui.component.drawable.background;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;
import com.dorrobex.ui.style.gradient.CssGradientParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A view's css box background: a colour (optionally per view state) or a gradient, an image with
 * its size, position and repeat, borders per side (width, colour, style) and corner radii
 * (top-left, top-right, bottom-right, bottom-left).
 */
public class BackgroundDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    /**
     * The colour actually drawn: the base colour, or the state colour matched last.
     */
    private int currentColor;
    private String gradient;
    /**
     * stateSets and stateColors are parallel lists. onStateChange takes the first match, so sets
     * registered earlier win.
     */
    private final List<int[]> stateSets = new ArrayList<>();
    private final List<Integer> stateColors = new ArrayList<>();
    /**
     * Indexed left, top, right, bottom, matching the side argument of the setters.
     */
    private final float[] borderWidths = new float[4]; // left, top, right, bottom
    private final int[] borderColors = new int[4];
    private String borderStyle = "solid";
    /**
     * One radius per corner, used for both x and y.
     */
    private final float[] radii = new float[4];
    /**
     * Scales the fill alpha; 255 leaves it unchanged.
     */
    private int alpha = 255;
    private Drawable image;
    private CssValue[] imageSize;
    private CssValue[] imagePosition;
    private String imageRepeat = "repeat";

    public static BackgroundDrawable create() {
        return new BackgroundDrawable();
    }

    public void setColor(int color) {
        this.color = color;
        // Also resets the drawn colour, even while a state colour is active, until the next state
        // change.
        this.currentColor = color;
        invalidateSelf();
    }

    /** A colour shown while the view's drawable state matches stateSet. */
    public void setStateColor(int[] stateSet, int color) {
        for (int i = 0; i < stateSets.size(); i++) {
            if (java.util.Arrays.equals(stateSets.get(i), stateSet)) {
                // A set with the same contents keeps its place, and so its priority, and only gets
                // the new colour.
                stateColors.set(i, color);
                return;
            }
        }
        stateSets.add(stateSet);
        // A new set is appended, so it is checked after every earlier set.
        stateColors.add(color);
    }

    public void setGradient(String gradient) {
        this.gradient = gradient;
        invalidateSelf();
    }

    public void setImage(Drawable image) {
        this.image = image;
        invalidateSelf();
    }

    /** "cover", "contain", or a width and height (pixels, percentages of the box or "auto"); null is auto. */
    public void setImageSize(CssValue[] size) {
        imageSize = size;
        invalidateSelf();
    }

    /** x and y (pixels, percentages of the room left or keywords, either order); a missing y is centred. */
    public void setImagePosition(CssValue[] position) {
        imagePosition = position;
        invalidateSelf();
    }

    /** repeat, repeat-x, repeat-y or no-repeat. */
    public void setImageRepeat(String repeat) {
        imageRepeat = repeat;
        invalidateSelf();
    }

    /** side: 0 left, 1 top, 2 right, 3 bottom. */
    public void setBorderWidth(int side, float width) {
        borderWidths[side] = width;
        invalidateSelf();
    }

    /** The border widths (left, top, right, bottom) by which a box insets its content. */
    public float[] getBorderWidths() {
        return borderWidths;
    }

    public void setBorderColor(int side, int color) {
        borderColors[side] = color;
        invalidateSelf();
    }

    public void setBorderStyle(String style) {
        borderStyle = style;
        invalidateSelf();
    }

    /** corner: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. */
    public void setRadius(int corner, float radius) {
        radii[corner] = radius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) {
            return;
        }
        RectF rect = new RectF(b);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        // The gradient shader is rebuilt on each draw for the current bounds.
        paint.setShader(gradient != null ? CssGradientParser.createShader(gradient, b) : null);
        paint.setColor(currentColor);
        if (paint.getShader() != null) {
            // With a shader, the paint colour is set to opaque black so the shader draws at full
            // paint alpha before the drawable alpha scales it.
            paint.setColor(0xFF000000);
        }
        // Example: colour alpha 128 and drawable alpha 128 give round(128 × 128 / 255) = 64.
        paint.setAlpha(Math.round(paint.getAlpha() * alpha / 255f));
        // A fully transparent colour without a gradient skips the fill.
        if (paint.getShader() != null || (currentColor >>> 24) != 0) {
            canvas.drawPath(roundPath(rect), paint);
        }
        paint.setShader(null);
        // Images without an intrinsic size, which report -1 as a ColorDrawable does, are skipped.
        if (image != null && image.getIntrinsicWidth() > 0 && image.getIntrinsicHeight() > 0) {
            drawImage(canvas, b, roundPath(rect));
        }
        // The sides are uniform only when all four widths and all four colours are equal. The
        // border style is used only in the uniform branch.
        boolean uniform = borderWidths[0] == borderWidths[1] && borderWidths[1] == borderWidths[2]
                && borderWidths[2] == borderWidths[3] && borderColors[0] == borderColors[1]
                && borderColors[1] == borderColors[2] && borderColors[2] == borderColors[3];
        // Uniform borders of width 0 draw nothing. In the other branch, only sides wider than 0
        // are drawn.
        if (uniform && borderWidths[0] > 0) {
            float w = borderWidths[0];
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(w);
            paint.setColor(borderColors[0]);
            if ("dashed".equals(borderStyle) || "dotted".equals(borderStyle)) {
                // Example: with w 2, dashed gives dashes and gaps of 6, and dotted gives dashes
                // and gaps of 2.
                float dash = "dotted".equals(borderStyle) ? w : 3 * w;
                paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
            }
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // bounds: w 4 insets by 2.
            rect.inset(w / 2, w / 2);
            canvas.drawPath(roundPath(rect), paint);
        } else if (!uniform) {
            paint.setStyle(Paint.Style.FILL);
            // Each side spans the full edge, so at the corners the later side paints over the
            // earlier one. Radii and style are ignored here.
            float[][] sides = {{b.left, b.top, b.left + borderWidths[0], b.bottom}, {b.left, b.top, b.right, b.top + borderWidths[1]},
                    {b.right - borderWidths[2], b.top, b.right, b.bottom}, {b.left, b.bottom - borderWidths[3], b.right, b.bottom}};
            for (int i = 0; i < 4; i++) {
                if (borderWidths[i] > 0) {
                    paint.setColor(borderColors[i]);
                    canvas.drawRect(sides[i][0], sides[i][1], sides[i][2], sides[i][3], paint);
                }
            }
        }
    }

    private void drawImage(Canvas canvas, Rect b, Path clip) {
        float iw = image.getIntrinsicWidth(), ih = image.getIntrinsicHeight();
        CssValue[] size = imageSize != null ? imageSize : new CssValue[0];
        // The text of the first size value decides whether the size is cover or contain.
        String fit = size.length > 0 ? size[0].getText() : null;
        float w, h;
        if ("cover".equals(fit) || "contain".equals(fit)) {
            // Example: a box of 200x100 and an image of 50x50 give sx 4 and sy 2. Cover scales by
            // 4 to 200x200, contain by 2 to 100x100.
            float sx = b.width() / iw, sy = b.height() / ih;
            float scale = "cover".equals(fit) ? Math.max(sx, sy) : Math.min(sx, sy);
            w = iw * scale;
            h = ih * scale;
        } else {
            w = length(size.length > 0 ? size[0] : null, b.width());
            h = length(size.length > 1 ? size[1] : null, b.height());
            // Both sides auto keep the intrinsic size. One auto side keeps the aspect ratio: width
            // 100 for a 50x25 image gives height 50.
            if (Float.isNaN(w)) w = Float.isNaN(h) ? iw : h * iw / ih;
            if (Float.isNaN(h)) h = w * ih / iw;
        }
        // Nothing is drawn below one pixel, which also keeps the tiling loops from stepping by 0.
        if (w < 1 || h < 1) {
            return;
        }
        CssValue[] pos = imagePosition != null ? imagePosition : new CssValue[0];
        CssValue px = pos.length > 0 ? pos[0] : null, py = pos.length > 1 ? pos[1] : null;
        // With only x given, y is centred. With no position at all, both are 0, which is the
        // top-left corner.
        if (py == null && px != null) py = CssParser.parse("center");
        // A vertical keyword first or a horizontal keyword second swaps the pair, so "top left"
        // works like "left top".
        if (px != null && ("top".equals(px.getText()) || "bottom".equals(px.getText()))
                || py != null && ("left".equals(py.getText()) || "right".equals(py.getText()))) {
            CssValue swap = px;
            px = py;
            py = swap;
        }
        // Each offset is measured in the room left after the image size. Example: a box 200 wide
        // and an image 50 wide give 75 for "center" and 150 for "right".
        float x = b.left + place(px, b.width() - w), y = b.top + place(py, b.height() - h);
        boolean repeatX = "repeat".equals(imageRepeat) || "repeat-x".equals(imageRepeat);
        boolean repeatY = "repeat".equals(imageRepeat) || "repeat-y".equals(imageRepeat);
        // Moves the first tile back by whole tiles so tiling covers the box from its edge.
        // Example: x = left + 75 and w 50 give ceil(1.5) = 2, so x0 = left - 25.
        float x0 = repeatX ? x - (float) Math.ceil((x - b.left) / w) * w : x;
        float y0 = repeatY ? y - (float) Math.ceil((y - b.top) / h) * h : y;
        canvas.save();
        canvas.clipPath(clip);
        // The image gets the drawable alpha directly; it is not combined with the colour alpha.
        image.setAlpha(alpha);
        // On an axis that does not repeat, the bound is the start + 1 and the step is at least 1,
        // so the loop runs exactly once.
        for (float ty = y0; ty < (repeatY ? b.bottom : y0 + 1); ty += h) {
            for (float tx = x0; tx < (repeatX ? b.right : x0 + 1); tx += w) {
                // Each tile is rounded on its own, so neighbouring tiles can differ by a pixel.
                image.setBounds(Math.round(tx), Math.round(ty), Math.round(tx + w), Math.round(ty + h));
                image.draw(canvas);
            }
        }
        canvas.restore();
    }

    /** A size: pixels or a percentage of the box; NaN for auto. */
    private static float length(CssValue v, float box) {
        if (v == null) return Float.NaN;
        // The percent value is multiplied by the box. Any unit other than percent or a plain
        // number counts as auto.
        if (v.getUnit() == CssValue.UNIT_PERCENT) return v.floatValue() * box;
        return v.getUnit() == CssValue.UNIT_NUMBER ? v.floatValue() : Float.NaN;
    }

    /** An offset: pixels, a percentage of the room, or a keyword (left/top 0, center half, right/bottom all). */
    private static float place(CssValue v, float room) {
        if (v == null) return 0;
        if (v.getUnit() == CssValue.UNIT_PERCENT) return v.floatValue() * room;
        if (v.getUnit() == CssValue.UNIT_NUMBER) return v.floatValue();
        String k = v.getText();
        // Unknown keywords, as well as left and top, give 0.
        return "center".equals(k) ? room / 2 : "right".equals(k) || "bottom".equals(k) ? room : 0;
    }

    private Path roundPath(RectF rect) {
        Path path = new Path();
        // Each corner radius fills both its x and y slots, in the top-left, top-right,
        // bottom-right, bottom-left order that addRoundRect expects.
        path.addRoundRect(rect, new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]},
                Path.Direction.CW);
        return path;
    }

    @Override
    public boolean isStateful() {
        // Becomes stateful only once a state colour has been registered.
        return !stateSets.isEmpty();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Starts from the base colour, so when no state set matches, the fill falls back to it.
        int next = color;
        for (int i = 0; i < stateSets.size(); i++) {
            if (StateSet.stateSetMatches(stateSets.get(i), state)) {
                next = stateColors.get(i);
                break;
            }
        }
        if (next != currentColor) {
            currentColor = next;
            invalidateSelf();
            // Returning true tells the caller the appearance changed.
            return true;
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter applies to the fill and border paint, not to the image.
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since alpha, rounded corners or a transparent colour can
        // leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
