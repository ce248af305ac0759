/*
 * Takes transform and transformOrigin and stores each view's latest value of both in KEPT. Origin
 * and transform are re-applied whenever the view's size changes, since percentages resolve against
 * the current size. The transform maps onto View translation, rotation and scale. A matrix()
 * transform is broken down into these properties plus a skew, which is drawn through the animation
 * matrix.
 */
package com.dorrobex.layout.style;

import android.graphics.Matrix;
import android.view.View;

import com.dorrobex.style.parse.TransformParser;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;
import com.dorrobex.ui.style.Transform;

import java.util.WeakHashMap;

/**
 * transform (through TransformParser; a new value replaces the whole previous transform) and
 * transformOrigin ("x y": keywords, percentages or lengths).
 */
class TransformStyleHandler extends StyleHandler {

    /** Per view its last origin and transform, applied again when its size changes, as their percentages follow it. */
    private static final WeakHashMap<View, Object[]> KEPT = new WeakHashMap<>();

    TransformStyleHandler(ComponentContext context) {
        super(context);
    }

    @Override
    public AttributeMap apply(View view, AttributeMap attrs) {
        // Only transform and transformOrigin are taken; every other key goes to the remainder.
        return applyEach(view, attrs, (v, key, value) -> {
            if ("transform".equals(key)) {
                keep(v, 1, TransformParser.parseTransform(value));
            } else if ("transformOrigin".equals(key)) {
                keep(v, 0, value);
            } else {
                return false;
            }
            return true;
        });
    }

    private void keep(View view, int slot, Object value) {
        Object[] kept = KEPT.get(view);
        if (kept == null) {
            // The listener captures the same array the map holds, so later keep calls change what
            // it re-applies.
            Object[] last = kept = new Object[2];
            KEPT.put(view, kept);
            // Registered once per view, only when the view has no entry yet, so repeated styling
            // does not stack listeners.
            view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
                // Only a size change re-applies; a move that keeps width and height does not.
                if (r - l != oldR - oldL || b - t != oldB - oldT) applyKept(v, last);
            });
        }
        kept[slot] = value;
        // Re-applies both slots, so setting only the origin recomputes the transform against the
        // new pivot.
        applyKept(view, kept);
    }

    private void applyKept(View view, Object[] kept) {
        // The origin goes first because applyTransform reads the pivot and the view matrix for the
        // shear.
        if (kept[0] != null) applyOrigin(view, (String) kept[0]);
        if (kept[1] != null) applyTransform(view, (Transform) kept[1]);
    }

    private void applyTransform(View view, Transform t) {
        // offset turns a percentage into a fraction of the current width or height; before the
        // first layout that size may be 0.
        float tx = offset(t.getTranslateX(), view.getWidth());
        float ty = offset(t.getTranslateY(), view.getHeight());
        float rotation = t.getRotation(), sx = t.getScaleX(), sy = t.getScaleY();
        float[] m = t.getMatrix();
        float skew = 0;
        if (m != null) {
            // row-major a c e / b d f: translation (e, f), then the 2x2 part as rotation * scale * skewX
            float a = m[0], c = m[1], b = m[3], d = m[4];
            // The matrix's translation entries are treated as plain numbers and converted to
            // pixels, then added to translate.
            tx += toPixels(CssValue.of(m[2]));
            ty += toPixels(CssValue.of(m[5]));
            // Decomposition of a c / b d. For matrix(1, 0, 0.5, 1, ...): scaleX = hypot(1, 0) = 1,
            // rotation += 0, the y scale is multiplied by det / scaleX = 1, and skew = (1*0.5 +
            // 0*1) / 1 = 0.5. The zero checks keep a degenerate matrix from dividing by zero.
            float scaleX = (float) Math.hypot(a, b);
            rotation += (float) Math.toDegrees(Math.atan2(b, a));
            sx *= scaleX;
            sy *= scaleX == 0 ? 0 : (a * d - b * c) / scaleX;
            skew = scaleX == 0 ? 0 : (a * c + b * d) / (scaleX * scaleX);
        }
        // These setters run before the shear is built, since the shear reads view.getMatrix(),
        // which reflects them.
        view.setTranslationX(tx);
        view.setTranslationY(ty);
        view.setTranslationZ(toPixels(CssValue.of(t.getTranslateZ())));
        view.setRotation(rotation);
        view.setRotationX(t.getRotationX());
        view.setRotationY(t.getRotationY());
        view.setScaleX(sx);
        view.setScaleY(sy);
        // a View has no shear: the animation matrix, applied after the view's own, gives view * skew * view^-1
        Matrix shear = null;
        if (skew != 0) {
            Matrix inverse = new Matrix();
            view.getMatrix().invert(inverse);
            // Starting from M, preSkew then preConcat(inverse) gives M * S * M^-1, with S the x
            // skew around the pivot.
            shear = new Matrix(view.getMatrix());
            shear.preSkew(skew, 0, view.getPivotX(), view.getPivotY());
            shear.preConcat(inverse);
        }
        // A null matrix clears any shear left by an earlier transform.
        view.setAnimationMatrix(shear);
    }

    /** A percentage is a fraction of the view's size along that axis. */
    private float offset(CssValue v, int size) {
        // A percentage value is used as a fraction and multiplied by size; any other unit goes
        // through toPixels.
        return v.getUnit() == CssValue.UNIT_PERCENT ? v.floatValue() * size : toPixels(v);
    }

    private void applyOrigin(View view, String value) {
        String[] parts = CssParser.splitValues(value);
        // An empty value leaves the pivot as it was.
        if (parts == null) {
            return;
        }
        // A single value keeps the other axis at "center": "left" gives x left, y center.
        String x = parts[0], y = parts.length > 1 ? parts[1] : "center";
        // A vertical keyword given first is swapped onto the y axis: "top left" becomes x left, y
        // top, and "top" alone becomes x center, y top.
        if ("top".equals(x) || "bottom".equals(x)) {
            String swap = x;
            x = y;
            y = swap;
        }
        float fx = fraction(x), fy = fraction(y);
        // A centred origin resets the pivot to the platform default rather than fixing it at half
        // the current size.
        if (fx == 0.5f && fy == 0.5f) {
            view.resetPivot();
            return;
        }
        // A fraction is scaled by the current size; a length is taken in pixels whatever the size.
        view.setPivotX(Float.isNaN(fx) ? toPixels(parseValue(x)) : fx * view.getWidth());
        view.setPivotY(Float.isNaN(fy) ? toPixels(parseValue(y)) : fy * view.getHeight());
    }

    /** The keyword or percentage as a fraction of the size; NaN for a length. */
    private float fraction(String v) {
        switch (v) {
            case "left":
            case "top":
                return 0;
            case "right":
            case "bottom":
                return 1;
            case "center":
                return 0.5f;
            default:
                CssValue cv = parseValue(v);
                // A percentage is returned as its parsed value, the same fraction form offset
                // uses; any other unit returns NaN, which marks a length.
                return cv.getUnit() == CssValue.UNIT_PERCENT ? cv.floatValue() : Float.NaN;
        }
    }
}
