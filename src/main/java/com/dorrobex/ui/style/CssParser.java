/*
 * Turns css text into CssValue objects. splitValues cuts text at white space outside parentheses,
 * and parseSingle matches each token against a number pattern and converts its unit. Anything that
 * does not match becomes a keyword carrying DisplayParser's code. parse builds a compound value
 * when there are several tokens, and parseList treats commas as spaces for function arguments.
 */
package com.dorrobex.ui.style;

import com.dorrobex.style.parse.DisplayParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses css values: numbers with px/dp (or no) unit, percentages, angles (deg, rad, turn) and
 * keywords. See CssValue for the unit codes.
 */
public class CssParser {

    /**
     * Group 1 is the number: an optional sign, digits with an optional fraction or a leading dot,
     * and an optional exponent; group 2 is the unit letters or %. The whole token must match, so
     * "12px" matches and "calc(1px)" does not.
     */
    private static final Pattern NUMBER = Pattern.compile("([+-]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][+-]?\\d+)?)([a-zA-Z%]*)");

    /** Null for null; a value of several space separated parts is a compound value. */
    public static CssValue parse(String text) {
        if (text == null) {
            return null;
        }
        String[] tokens = splitValues(text);
        // Blank text yields no tokens and becomes a single keyword.
        if (tokens == null) {
            return keyword(text.trim());
        }
        if (tokens.length == 1) {
            return parseSingle(tokens[0]);
        }
        CssValue[] parts = new CssValue[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            parts[i] = parseSingle(tokens[i]);
        }
        // The compound keeps the trimmed source text, and its floatValue is that of its first
        // part.
        return new CssValue(CssValue.UNIT_COMPOUND, 0, text.trim(), parts);
    }

    /** A single value; null for null text or text of several parts. */
    public static CssValue parseNumber(String text) {
        CssValue value = parse(text);
        return value != null && value.getUnit() != CssValue.UNIT_COMPOUND ? value : null;
    }

    /** Values separated by commas and/or spaces, e.g. the arguments of a css function. */
    public static ValueList parseList(String text) {
        ValueList list = new ValueList(4);
        // Commas, including those inside parentheses, become spaces before splitting, so
        // "10px,20px" and "10px 20px" give the same two values.
        String[] tokens = splitValues(text == null ? null : text.replace(',', ' '));
        if (tokens != null) {
            for (String token : tokens) {
                list.add(parseSingle(token));
            }
        }
        return list;
    }

    /** Removes all white space, so "rotate(45deg) scale(2)" becomes "rotate(45deg)scale(2)". */
    public static String normalize(String text) {
        return text == null ? "" : text.replaceAll("\\s+", "");
    }

    /** Splits on white space outside parentheses; null for null or blank text. */
    public static String[] splitValues(String text) {
        if (text == null) {
            return null;
        }
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')' && depth > 0) {
                depth--;
            }
            if (Character.isWhitespace(c) && depth == 0) {
                if (current.length() > 0) {
                    out.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.isEmpty() ? null : out.toArray(new String[0]);
    }

    /** The integer part of a value; 0 for null or text that is not a number. */
    public static int toInteger(String text) {
        CssValue value = parseNumber(text);
        // Truncates toward zero: "12.7px" gives 12, "-3.9" gives -3 and "auto" gives 0.
        return value == null || value.getUnit() == CssValue.UNIT_KEYWORD ? 0 : value.intValue();
    }

    /** The first family of a font-family list, without quotes. */
    public static String parseFontFamily(String text) {
        if (text == null) {
            return null;
        }
        String first = text.split(",")[0].trim();
        // For example, 'My Font', serif gives My Font; only the first entry is kept.
        return first.replace("\"", "").replace("'", "");
    }

    private static CssValue parseSingle(String token) {
        Matcher m = NUMBER.matcher(token);
        if (!m.matches()) {
            return keyword(token);
        }
        float number = Float.parseFloat(m.group(1));
        // Units compare case-insensitively, so "10PX" is a number; a bare number, px and dp all
        // give UNIT_NUMBER unchanged.
        switch (m.group(2).toLowerCase(Locale.ROOT)) {
            case "":
            case "px":
            case "dp":
                return new CssValue(CssValue.UNIT_NUMBER, number, token, null);
            case "%":
                // Stored as a fraction, so "50%" becomes 0.5.
                return new CssValue(CssValue.UNIT_PERCENT, number / 100f, token, null);
            case "deg":
                return new CssValue(CssValue.UNIT_ANGLE, number, token, null);
            case "rad":
                // Radians and turns become degrees, so "0.5turn" is 180.
                return new CssValue(CssValue.UNIT_ANGLE, (float) Math.toDegrees(number), token, null);
            case "turn":
                return new CssValue(CssValue.UNIT_ANGLE, number * 360f, token, null);
            default:
                // An unknown unit such as em makes the whole token a keyword.
                return keyword(token);
        }
    }

    private static CssValue keyword(String token) {
        return new CssValue(CssValue.UNIT_KEYWORD, DisplayParser.parseDisplay(token), token, null);
    }
}
