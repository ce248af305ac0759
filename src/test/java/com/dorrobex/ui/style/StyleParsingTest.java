/*
 * Robolectric unit tests that pin how CSS-like style text becomes Android values. Colour strings
 * go through ColorParser, lengths and units through CssParser, inline style text through
 * PixelUtil.parseStyle, transform functions through TransformParser, and background shorthand
 * tokens and display keywords through their parsers. Every check calls a parser statically and
 * compares the result with a literal, so the tests share no state and can run in any order. The
 * Robolectric runner supplies the Android Color, Gravity and View classes that the parsers and
 * expectations use.
 */
package com.dorrobex.ui.style;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.dorrobex.style.parse.BackgroundParser;
import com.dorrobex.style.parse.DisplayParser;
import com.dorrobex.style.parse.TransformParser;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.util.ColorParseException;
import com.dorrobex.ui.util.ColorParser;
import com.dorrobex.ui.util.PixelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class StyleParsingTest {

    @Test
    public void colours() {
        // A three-digit hex colour repeats each digit and gets full alpha, so #f00 becomes
        // 0xFFFF0000.
        assertEquals(0xFFFF0000, ColorParser.parseColor("#f00"));
        // Eight-digit hex is read as RRGGBBAA, so the trailing 80 moves to the top byte: ff000080
        // becomes 0x80FF0000.
        assertEquals(0x80FF0000, ColorParser.parseColor("#ff000080"));
        // rgba alpha is a 0–1 fraction that is scaled to a byte, so 0.5 is expected as 128.
        assertEquals(Color.argb(128, 0, 0, 255), ColorParser.parseColor("rgba(0, 0, 255, 0.5)"));
        assertEquals(Color.RED, ColorParser.parseColor("red"));
        assertEquals(Color.TRANSPARENT, ColorParser.parseColor("transparent"));
        // parse returns null for malformed hex instead of throwing, while parseColor below throws
        // ColorParseException for rgb with only two channels.
        assertNull(ColorParser.parse("#12"));
        // The overload that takes a default returns that default (7) for an unknown colour name.
        assertEquals(7, ColorParser.parse("nocolor", 7));
        try {
            ColorParser.parseColor("rgb(1,2)");
            fail();
        } catch (ColorParseException expected) {
        }
    }

    @Test
    public void lengthsUnitsAndInlineStyle() {
        assertEquals(10, CssParser.parse("10px").floatValue(), 0);
        assertEquals(CssValue.UNIT_NUMBER, CssParser.parse("1.5").getUnit());
        // Percentages are stored as fractions, so 50% becomes 0.5, and the unit is kept separately
        // as the next line checks.
        assertEquals(0.5f, CssParser.parse("50%").floatValue(), 0);
        assertEquals(CssValue.UNIT_PERCENT, CssParser.parse("50%").getUnit());
        // Turns are converted to degrees: 0.5turn × 360 = 180.
        assertEquals(180, CssParser.parse("0.5turn").floatValue(), 0.01);
        // The keyword auto reads back as the integer -2 through intValue, and the test pins that
        // number.
        assertEquals(-2, CssParser.parse("auto").intValue());
        assertEquals(3, CssParser.parse("1 2 0.5").getParts().length);
        // splitValues splits on spaces only outside parentheses, so the commas and spaces inside
        // rgba(...) stay in one token and the result has 2 entries.
        assertEquals(2, CssParser.splitValues("rgba(0, 0, 0, 0.5) 1px").length);
        // Declarations split on semicolons that are outside parentheses, so url(data:a;b) stays
        // whole. Hyphenated names come back camelCased, and the spaces around values are trimmed.
        AttributeMap style = PixelUtil.parseStyle("background-color: red; background: url(data:a;b) ;width:1px");
        assertEquals("red", style.getString("backgroundColor"));
        assertEquals("url(data:a;b)", style.getString("background"));
        assertEquals("1px", style.getString("width"));
    }

    @Test
    public void transformFunctions() {
        // Each function applies in turn. rotate(0.25turn) gives 90 degrees, scale(2, 3) sets the Y
        // scale to 3, and translateY(50%) keeps its percent unit instead of being resolved to
        // pixels.
        Transform t = TransformParser.parseTransform("translate(5px) rotate(0.25turn) scale(2, 3) translateY(50%)");
        assertEquals(5, t.getTranslateX().floatValue(), 0);
        assertEquals(CssValue.UNIT_PERCENT, t.getTranslateY().getUnit());
        assertEquals(90, t.getRotation(), 0.01);
        assertEquals(3, t.getScaleY(), 0);
        // The six matrix arguments a, b, c, d, e, f fill a 3×3 row-major array, so the translation
        // values e and f land at indexes 2 and 5.
        float[] m = TransformParser.parseTransform("matrix(1, 0, 0, 1, 5, 6)").getMatrix();
        assertEquals(5, m[2], 0);
        assertEquals(6, m[5], 0);
    }

    @Test
    public void backgroundShorthand() {
        // The shorthand is split into tokens once. Each BackgroundParser helper then picks its own
        // kind from the same array: the gradient, the first valid colour, the repeat keyword, and
        // the two position lengths in order.
        String[] values = CssParser.splitValues("linear-gradient(to right, red, blue) #fff no-repeat 10px 20%");
        assertNotNull(BackgroundParser.takeFirstGradient(values));
        assertEquals("#fff", BackgroundParser.takeFirstValid(values));
        assertEquals("no-repeat", BackgroundParser.parseBackgroundRepeat(values));
        CssValue[] lengths = BackgroundParser.parseLengths(values);
        assertEquals(10, lengths[0].floatValue(), 0);
        assertEquals(CssValue.UNIT_PERCENT, lengths[1].getUnit());
    }

    @Test
    public void displayAndGravityKeywords() {
        // parseDisplay also accepts gravity keywords and returns Gravity constants. "block" yields
        // the pinned -14, "collapse" maps to GONE, and an unknown word falls back to VISIBLE.
        assertEquals(Gravity.LEFT, (int) DisplayParser.parseDisplay("left"));
        assertEquals(-14, (int) DisplayParser.parseDisplay("block"));
        assertEquals(View.GONE, (int) DisplayParser.parseDisplay("collapse"));
        assertEquals(View.VISIBLE, (int) DisplayParser.parseDisplay("other"));
        // CssParser maps the keyword none to the integer -12.
        assertEquals(-12, CssParser.parse("none").intValue());
    }
}
