/*
 * Maps CSS-like text attributes onto a StyledView and reads a few of them back. applyAttributes
 * walks every key of an AttributeMap and hands it to applyStyle, whose switch picks one handler
 * per known name. Each handler then reads its own value from the same map. Placeholder text,
 * placeholder-style and placeholder-class all edit one SpanStyle kept as a view tag, so their
 * effects add up on that one object whatever order the keys arrive in. getProperty answers reads
 * for a few names and passes the rest to the parent component.
 */
package com.dorrobex.text.style;

import android.graphics.Paint;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.util.ColorParser;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.util.PixelUtil;
import com.dorrobex.ui.css.StyleRule;
import com.dorrobex.ui.style.span.SpanStyle;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.component.ViewComponent;
import com.chinaums.pppay.R;

/**
 * Keeps no state of its own: everything it changes lives on the view, its paint or its tagged
 * SpanStyle.
 */
public class TextStyleHandler<T extends StyledView> extends ViewComponent<T> {


    public TextStyleHandler(ComponentContext context) {
        super(context);
    }

    /**
     * Creates the tagged SpanStyle with empty text on first use. It changes the color only when
     * ColorParser.parse gives a non-null value and the size only when fontSize is present. The
     * span is rebuilt on every call, so settings made earlier on the same SpanStyle stay in force.
     * A null map returns before any tag is created.
     */
    private void applySpanStyle(StyledView textView, AttributeMap attrs) {
        if (attrs == null) return;
        // The resource id serves only as a tag key; applyPlaceholder reads and writes the same
        // key, which is how both share one SpanStyle.
        SpanStyle span = (SpanStyle) textView.getTag(R.color.black_333333);
        if (span == null) {
            span = new SpanStyle("");
            textView.setTag(R.color.black_333333, span);
        }

        Integer color = ColorParser.parse(attrs.getString("color"));
        if (color != null) {
            span.setColor(color);
        }
        String fontSize = attrs.getString("fontSize");
        if (fontSize != null) {
            span.setTextSize(CssParser.toInteger(fontSize));
        }
        textView.setSpan(span.build());
    }

    private Object getText(StyledView textView) {
        return textView.getText();
    }

    private Object getColor(StyledView textView) {
        return textView.getTextColor();
    }

    private void setLineHeight(StyledView view, String value) {

    }

    private Object getPlaceholder(StyledView view) {
        return null;
    }


    /**
     * LEFT (0x03) and RIGHT (0x05) both contain the CENTER_HORIZONTAL bit (0x01), so they must be
     * tested first. Example: TOP|LEFT is 0x33, and 0x33 & 0x03 is 0x03, giving left. CENTER is
     * 0x11, which fails the first two tests and gives center. A gravity with no horizontal bit
     * falls back to left.
     */
    private Object getTextAlign(StyledView textView) {
        int gravity = textView.getGravity();
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) return "left";
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) return "right";
        if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) return "center";
        return "left";
    }

    private void applyTextDecoration(StyledView textView, AttributeMap atts) {
        // The attribute must be present, since a switch on a null String throws
        // NullPointerException; values that match no case change nothing.
        String textDecoration = atts.getString("textDecoration");
        switch (textDecoration) {
            case "underline":
                // & binds tighter than |, so strike-through is cleared before underline is set,
                // and this method never leaves the two decorations on together.
                textView.getPaint().setFlags(textView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG);
                textView.getPaint().setAntiAlias(true);
                break;
            case "overline":
                break;
            case "line-through":
                textView.getPaint().setFlags(textView.getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                textView.getPaint().setAntiAlias(true);
                break;
        }
    }

    private Object getMaxLines(StyledView textView) {
        return null;
    }

    private void applyDirection(StyledView textView, AttributeMap atts) {
        String direction = atts.getString("direction");
        // -1 means the gravity is left alone; ltr and rtl also set the gravity to left or right,
        // while inherit changes only the text direction.
        int gravity = -1;
        switch (direction) {//alignment
            case "ltr":
                gravity = Gravity.LEFT;
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
                break;
            case "rtl":
                gravity = Gravity.RIGHT;
                textView.setTextDirection(View.TEXT_DIRECTION_RTL);
                break;
            case "inherit":
                textView.setTextDirection(View.TEXT_DIRECTION_INHERIT);
                break;
        }

        if (gravity >= 0) {
            textView.setGravity(gravity);
        }
    }

    private Object getLineHeight(StyledView textView) {
        return (float) textView.getLineHeight();
    }

    private void applyFontFamily(StyledView textView, AttributeMap attrs) {

    }


    private void applyFontVariant(StyledView textView, AttributeMap attrs) {
        String fontVariant = attrs.getString("fontVariant");
        // smcp is the OpenType small-caps feature tag; both calls run only on API 21 and up, and
        // other values do nothing.
        switch (fontVariant) {
            case "normal":

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    textView.setFontVariant("normal");
                break;
            case "small-caps":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    textView.setFontVariant("smcp");
                break;
        }
    }


    private void applyLetterSpacing(StyledView textView, AttributeMap atts) {
        int letterSpacing = getIntAttribute(atts, "letterSpacing");
        // Example: a value of 6 on a density-3 display passes 2.
        textView.setLetterSpacing(letterSpacing/textView.getDensity());
    }

    private void applyTextIndent(StyledView textView, AttributeMap atts) {

    }


    private void applyLineHeight(StyledView textView, AttributeMap atts) {
        setLineHeight(textView, atts.getString("lineHeight"));
    }


    protected void applyTextAlign(StyledView textView, AttributeMap atts) {
        String textAlign = atts.getString("textAlign");
        // Only left, right and center are accepted; any other value keeps the -1 sentinel and the
        // gravity is left unchanged.
        int gravity = -1;
        switch (textAlign) {//alignment
            case "left":
                gravity = Gravity.LEFT;
                break;
            case "right":
                gravity = Gravity.RIGHT;
                break;
            case "center":
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
        }
        if (gravity >= 0) {
            textView.setGravity(gravity);
        }
    }


    private void applyTextOverflow(StyledView textView, AttributeMap attrs) {
        String textOverflow = attrs.getString("textOverflow");
        switch (textOverflow) {
            case "clip":

                break;
            case "ellipsis":
                // Only ellipsis changes the view, truncating the text at its end.
                textView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case "string":
                break;
        }
    }


    private void applyUnicodeBidi(StyledView textView, AttributeMap atts) {

    }

    private void applyWordBreak(StyledView textView, AttributeMap attrs) {
        String wordBreak = attrs.getString("wordBreak");
        // break-all selects the high-quality strategy and keep-all the balanced one, both only on
        // API 23 and up; normal keeps whatever strategy is current.
        switch (wordBreak) {
            case "normal":
                break;
            case "break-all":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    textView.setBreakStrategy(LineBreaker.BREAK_STRATEGY_HIGH_QUALITY);
                break;
            case "keep-all":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    textView.setBreakStrategy(LineBreaker.BREAK_STRATEGY_BALANCED);
                break;
        }
    }


    private void applyWhiteSpace(StyledView textView, AttributeMap attrs) {
        String whiteSpace = attrs.getString("whiteSpace");
        if (whiteSpace == null) return;
        // Any value containing nowrap turns single-line on; others such as normal turn it off.
        textView.setSingleLine(whiteSpace.contains("nowrap"));
    }

    protected void applyText(StyledView textView, AttributeMap attrs) {
        textView.setText(attrs.getString("text"));
    }

    /**
     * Creates the tagged span with the placeholder text if it is absent. Otherwise it sets the
     * text on the existing span, which may already carry color and size from placeholder-style or
     * placeholder-class. The span is then rebuilt and set.
     */
    private void applyPlaceholder(StyledView textView, AttributeMap attrs) {
        String placeholder = attrs.getString("placeholder");
        SpanStyle span = (SpanStyle) textView.getTag(R.color.black_333333);
        if (span == null) {
            span = new SpanStyle(placeholder);
            textView.setTag(R.color.black_333333, span);
        }

        span.setText(placeholder);
        textView.setSpan(span.build());
    }

    private void applyPlaceholderStyle(StyledView textView, AttributeMap attrs) {
        String placeholderStyle = attrs.getString("placeholder-style");
        // The inline style string is parsed into a map and then follows the same path as
        // placeholder-class.
        AttributeMap styles = PixelUtil.parseStyle(placeholderStyle);
        applySpanStyle(textView, styles);
    }

    private void applyPlaceholderClass(StyledView textView, AttributeMap attrs) {
        String placeholderClass = attrs.getString("placeholder-class");

        String viewName = ComponentBuilder.getViewName(textView);
        // The rule is looked up by the view's name and the class; with no match, styles stays null
        // and applySpanStyle returns without touching the span.
        StyleRule styleRule = getContext().getStyleSheet().findRule(viewName, placeholderClass);
        AttributeMap styles = null;
        if (styleRule != null) {
            styles = styleRule.getAttributes();
        }
        applySpanStyle(textView, styles);
    }


    private void applyFontWeight(StyledView textView, AttributeMap attrs) {

    }


    private void applyFontStyle(StyledView textView, AttributeMap attrs) {

    }


    private void applyTextShadow(StyledView textView, AttributeMap atts) {
        String textShadow = atts.getString("textShadow");
        String[] values = CssParser.splitValues(textShadow);
        // Fewer than two values means no shadow. Exactly two values are the offsets, with radius 1
        // and the default color.
        if (values.length < 2) return;

        int xOffset = 0;
        int yOffset = 0;
        int radius = 1;
        int color = ColorParser.DEFAULT_COLOR;
        // Four or more values are read as x, y, blur radius and color, and values past the fourth
        // are ignored.
        if (values.length > 3) {
            xOffset = toPixels(values[0]);
            yOffset = toPixels(values[1]);
            radius = toPixels(values[2]);
            color = ColorParser.parse(values[3], color);
        } else if (values.length > 2) {
            xOffset = toPixels(values[0]);
            yOffset = toPixels(values[1]);
            // the third value is either a blur radius or a color
            String maybeRadius = values[2];
            // Example: "2px 3px red" sets the color and keeps radius 1, while "2px 3px 4px" sets
            // the radius from the third value.
            if (ColorParser.isColor(maybeRadius)) {
                color = ColorParser.parse(maybeRadius, color);
            } else {
                radius = toPixels(maybeRadius);
            }
        } else {
            xOffset = toPixels(values[0]);
            yOffset = toPixels(values[1]);
        }


        // The radius goes first, then the two offsets, then the color.
        textView.setTextShadow(radius, xOffset, yOffset, color);
    }

    private void applyFontSize(StyledView textView, AttributeMap attrs) {

    }

    private void applyColor(StyledView textView, AttributeMap attrs) {

    }

    private void applyContent(StyledView textView, AttributeMap attrs) {

    }


    private void applyMarkupEnabled(StyledView textView, AttributeMap attrs) {

    }


    private void applyMaxLines(StyledView textView, AttributeMap attrs) {

    }
    private void applyUserSelect(StyledView textView, AttributeMap attrs) {

    }

    @Override
    public Object getProperty(T view, String property) {

        // text and value read the same content; names not listed here go to the parent component.
        switch (property) {
            case "text":
            case "value":
                return getText(view);
            case "color":
                return getColor(view);
            case "placeholder":
                return getPlaceholder(view);
            case "textAlign":
                return getTextAlign(view);
            case "maxLines":
                return getMaxLines(view);
            case "lineHeight":
                return getLineHeight(view);
        }
        return super.getProperty(view, property);
    }

    @Override
    public void applyAttributes(T view, AttributeMap atts) {
        // Each key is dispatched once, in keySet order, and its handler reads the value from atts
        // under its own name.
        for (String name : atts.keySet()) {
            applyStyle(view, name, atts);
        }
    }

    public void applyStyle(StyledView text, String name, AttributeMap atts) {

        // Names that match no case are ignored.
        switch (name) {

            case "text":
                applyText(text, atts);
                break;
            case "content":
                applyContent(text, atts);
                break;
            case "placeholder":
                applyPlaceholder(text, atts);
                break;
            case "color":
                applyColor(text, atts);
                break;
            case "fontSize":
                applyFontSize(text, atts);
                break;
            case "fontWeight":
                applyFontWeight(text, atts);
                break;
            case "fontStyle":
                applyFontStyle(text, atts);
                break;
            case "fontFamily":
                applyFontFamily(text, atts);
                break;
            case "fontVariant":
                applyFontVariant(text, atts);
                break;
            case "maxLines":
                applyMaxLines(text, atts);
                break;
            case "lineHeight":
                applyLineHeight(text, atts);
                break;
            case "direction":
                applyDirection(text, atts);
                break;
            case "letterSpacing":
                applyLetterSpacing(text, atts);
                break;
            case "textIndent":
                applyTextIndent(text, atts);
                break;
            case "textOverflow":
                applyTextOverflow(text, atts);
                break;
            case "textAlign":
                applyTextAlign(text, atts);
                break;
            case "textDecoration":
                applyTextDecoration(text, atts);
                break;
            case "textShadow":
                applyTextShadow(text, atts);
                break;
            case "unicodeBidi":
                applyUnicodeBidi(text, atts);
                break;
            case "wordBreak":
                applyWordBreak(text, atts);
                break;
            case "whiteSpace":
                applyWhiteSpace(text, atts);
                break;
            case "placeholder-style":
                applyPlaceholderStyle(text, atts);
                break;
            case "placeholder-class":
                applyPlaceholderClass(text, atts);
                break;
            case "userSelect":
                applyUserSelect(text, atts);
                break;
            case "markupEnabled":
                applyMarkupEnabled(text, atts);
                break;
        }
    }
}
