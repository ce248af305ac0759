/*
 * Builds one Transform from a CSS transform list by splitting it into function calls and applying
 * each, in written order, to the same Transform. Each call is dispatched by its function name to a
 * small method that parses the parameters into CssValue objects and makes a single Transform call;
 * rotate, scale, translate and their axis forms use Transform's own methods, while matrix and the
 * skew forms hand a full 3x3 matrix to setMatrix. Unknown function names are ignored.
 */
package com.dorrobex.style.parse;

import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;
import com.dorrobex.ui.style.Transform;

/**
 * Parser of transform css attribute value
 */
public class TransformParser {

    public static Transform parseTransform(String value) {
        Transform transform = new Transform();
        String v = CssParser.normalize(value);
        // Splitting on ")" drops the closing parenthesis, so it is added back to each piece; e.g.
        // "rotate(45deg)scale(2)" gives "rotate(45deg)" and "scale(2)". String.split drops the
        // trailing empty piece after the last ")".
        String[] args = v.split("\\)");
        for (int i = 0; i < args.length; i++) {
            String tr = args[i] + ")";
            applyTransform(tr, transform);
        }
        return transform;
    }

    private static void applyTransform(String trans, Transform transform) {
        // A piece with no "(" is skipped, which covers null and any text left after the last
        // function.
        int i = trans != null ? trans.indexOf('(') : -1;
        if (i < 0) {
            return;
        }

        int j = trans.indexOf(')');
        // The name is everything before the first "(" and must equal a case exactly; the
        // parameters run up to the first ")", which parseTransform always appends.
        String funcName = trans.substring(0, i);
        String paramString = trans.substring(i + 1, j);

        switch (funcName) {
            case "matrix":
                applyMatrix(paramString, transform);
                break;
            // Plain rotate is treated as a rotation about Z, the same as rotateZ.
            case "rotate":
                applyRotate(paramString, transform);
                break;
            case "rotateX":
                applyRotateX(paramString, transform);
                break;
            case "rotateY":
                applyRotateY(paramString, transform);
                break;
            case "rotateZ":
                applyRotateZ(paramString, transform);
                break;
            case "scale":
                applyScale(paramString, transform);
                break;
            case "scaleX":
                applyScaleX(paramString, transform);
                break;
            case "scaleY":
                applyScaleY(paramString, transform);
                break;
            case "scaleZ":
                applyScaleZ(paramString, transform);
                break;
            case "skew":
                applySkew(paramString, transform);
                break;
            case "skewX":
                applySkewX(paramString, transform);
                break;
            case "skewY":
                applySkewY(paramString, transform);
                break;
            case "translate":
                applyTranslate(paramString, transform);
                break;
            case "translateX":
                applyTranslateX(paramString, transform);
                break;
            case "translateY":
                applyTranslateY(paramString, transform);
                break;
            case "translateZ":
                applyTranslateZ(paramString, transform);
                break;
        }
    }

    private static CssValue parseValue(String v) {
        return CssParser.parse(v);
    }

    private static void applyRotate(String paramString, Transform transform) {
        CssValue value = parseValue(paramString);
        transform.rotateZ(value);
    }

    private static void applyRotateX(String paramString, Transform transform) {
        CssValue value = parseValue(paramString);
        transform.rotateX(value);
    }

    private static void applyRotateY(String paramString, Transform transform) {
        CssValue value = parseValue(paramString);
        transform.rotateY(value);
    }

    private static void applyRotateZ(String paramString, Transform transform) {
        CssValue value = parseValue(paramString);
        transform.rotateZ(value);
    }

    /**
     * With one argument both X and Y are scaled by it.
     */
    private static void applyScale(String paramString, Transform transform) {
        CssValue[] values = CssParser.parseList(paramString).toArray();
        CssValue xv = values[0];
        // yv defaults to xv, so "scale(2)" scales both axes by 2.
        CssValue yv = xv;
        if (values.length > 1) {
            yv = values[1];
        }
        transform.scale(xv, yv);
    }

    private static void applyScaleX(String paramString, Transform transform) {
        CssValue value = parseValue(paramString);
        // The other axis gets Transform.ONE so it stays unscaled.
        transform.scale(value, Transform.ONE);
    }

    private static void applyScaleY(String paramString, Transform transform) {
        CssValue value = parseValue(paramString);
        transform.scale(Transform.ONE, value);
    }

    private static void applyScaleZ(String paramString, Transform transform) {
        CssValue value = parseValue(paramString);
        transform.scaleZ(value);
    }

    private static void applySkew(String paramString, Transform transform) {
        CssValue[] values = CssParser.parseList(paramString).toArray();
        CssValue xv = values[0];
        CssValue yv = Transform.ZERO;
        if (values.length > 1) {
            yv = values[1];
        }
        // Row-major 3x3 matrix: the X parameter goes in row 0, column 1 and the Y parameter in row
        // 1, column 0; skew with one parameter leaves Y as ZERO.
        transform.setMatrix(new CssValue[]{
                Transform.ONE, xv, Transform.ZERO,
                yv, Transform.ONE, Transform.ZERO,
                Transform.ZERO, Transform.ZERO, Transform.ONE
        });
    }

    private static void applySkewX(String paramString, Transform transform) {
        CssValue value = parseValue(paramString);
        // Same layout as applySkew, with the Y entry fixed at ZERO.
        transform.setMatrix(new CssValue[]{
                Transform.ONE, value, Transform.ZERO,
                Transform.ZERO, Transform.ONE, Transform.ZERO,
                Transform.ZERO, Transform.ZERO, Transform.ONE
        });
    }

    private static void applySkewY(String paramString, Transform transform) {
        CssValue value = parseValue(paramString);
        transform.setMatrix(new CssValue[]{
                Transform.ONE, Transform.ZERO, Transform.ZERO,
                value, Transform.ONE, Transform.ZERO,
                Transform.ZERO, Transform.ZERO, Transform.ONE
        });
    }

    private static void applyMatrix(String paramString, Transform transform) {
        // Parameters must be plain numbers, since Float.parseFloat throws NumberFormatException on
        // a unit such as "10px"; fewer than six values leave the transform unchanged.
        String[] values = paramString.split(",");
        if (values != null && values.length >= 6) {
            // CSS matrix(a,b,c,d,e,f) is laid out row-major as [a c e; b d f; 0 0 1], hence the
            // index order 0,2,4,1,3,5; e.g. matrix(1,0,0,1,10,20) gives rows [1 0 10], [0 1 20],
            // [0 0 1].
            transform.setMatrix(new CssValue[]{
                    CssValue.of(Float.parseFloat(values[0])),
                    CssValue.of(Float.parseFloat(values[2])),
                    CssValue.of(Float.parseFloat(values[4])),
                    CssValue.of(Float.parseFloat(values[1])),
                    CssValue.of(Float.parseFloat(values[3])),
                    CssValue.of(Float.parseFloat(values[5])),
                    Transform.ZERO, Transform.ZERO, Transform.ONE
            });
        }
    }

    private static void applyTranslate(String paramString, Transform transform) {
        CssValue[] values = CssParser.parseList(paramString).toArray();
        CssValue xv = values[0];
        // With one parameter yv stays null, unlike translateX, which passes ZERO explicitly; how
        // null is read is up to Transform.translate.
        CssValue yv = null;
        if (values.length > 1) {
            yv = values[1];
        }
        transform.translate(xv, yv);
    }

    private static void applyTranslateX(String paramString, Transform transform) {
        CssValue value = parseValue(paramString);
        transform.translate(value, Transform.ZERO);
    }

    private static void applyTranslateY(String paramString, Transform transform) {
        CssValue value = parseValue(paramString);
        transform.translate(Transform.ZERO, value);
    }

    private static void applyTranslateZ(String paramString, Transform transform) {
        CssValue value = parseValue(paramString);
        transform.translateZ(value);
    }


}
