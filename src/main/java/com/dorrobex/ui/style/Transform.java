/*
 * Accumulates transform functions, in call order, into the few properties a View offers. translate
 * and rotate calls add to running totals, scale calls multiply, and setMatrix overwrites any
 * earlier matrix. Callers read the totals through the getters.
 */
package com.dorrobex.ui.style;

/**
 * The parsed functions of a css transform, combined the way a View can show them: translations
 * add up, rotations add up and scales multiply. A matrix (row-major 3x3, angles taken as their
 * tangent, as skew gives them) is kept as well and decomposed when the transform is applied.
 */
public class Transform {

    /**
     * CssValue fields are final, so the values built from these shared constants cannot change
     * them.
     */
    public static final CssValue ONE = CssValue.of(1);
    public static final CssValue ZERO = CssValue.of(0);

    private CssValue translateX = ZERO;
    private CssValue translateY = ZERO;
    private float translateZ;
    private float rotationX;
    private float rotationY;
    private float rotation;
    private float scaleX = 1;
    private float scaleY = 1;
    private float[] matrix;

    public void translate(CssValue x, CssValue y) {
        // For example, translate(50%) then translate(10px): the start is ZERO, so 50% replaces it;
        // 10px has another unit while 0.5 is not zero, so X stays 50%.
        translateX = add(translateX, x);
        translateY = add(translateY, y);
    }

    public void translateZ(CssValue z) {
        translateZ += z.floatValue();
    }

    public void rotateX(CssValue angle) {
        rotationX += angle.floatValue();
    }

    public void rotateY(CssValue angle) {
        rotationY += angle.floatValue();
    }

    public void rotateZ(CssValue angle) {
        rotation += angle.floatValue();
    }

    public void scale(CssValue x, CssValue y) {
        // For example, scale(2) then scale(0.5) leaves 1.
        scaleX *= x.floatValue();
        scaleY *= y.floatValue();
    }

    /** A View has no z scale: nothing is kept. */
    public void scaleZ(CssValue z) {
    }

    public void setMatrix(CssValue[] values) {
        // Needs at least nine values; a later matrix replaces an earlier one rather than combining
        // with it.
        matrix = new float[9];
        for (int i = 0; i < 9; i++) {
            CssValue v = values[i];
            // An angle becomes its tangent, so 45deg gives 1; other units are taken as plain
            // numbers, with a percentage as its fraction.
            matrix[i] = v.getUnit() == CssValue.UNIT_ANGLE ? (float) Math.tan(Math.toRadians(v.floatValue())) : v.floatValue();
        }
    }

    /** A percentage translation (unit 3) is a fraction of the view's own size. */
    public CssValue getTranslateX() {
        return translateX;
    }

    public CssValue getTranslateY() {
        return translateY;
    }

    public float getTranslateZ() {
        return translateZ;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /** Null unless matrix() or a skew function was given. */
    public float[] getMatrix() {
        return matrix;
    }

    // a null or mixed-unit part replaces nothing / the earlier value
    private static CssValue add(CssValue a, CssValue b) {
        if (b == null) {
            return a;
        }
        if (a.getUnit() == b.getUnit()) {
            // A same-unit sum keeps the unit but drops the source text.
            return new CssValue(a.getUnit(), a.floatValue() + b.floatValue(), null, null);
        }
        return a.floatValue() == 0 ? b : a;
    }
}
