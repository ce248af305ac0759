/*
 * Holds one view's lengths and layout codes for BaseLayout to read. Each of the 19 lengths is a
 * pair: a value in values and a type code in types at the same index. The float setters store
 * pixels, the String setters keep only percentages, and every read goes through getType and
 * resolve. The other properties are plain int or float codes with css-like defaults: relative
 * position, column direction, shrink 1, and stretched items and lines.
 */
package com.dorrobex.layout.model;

import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;

/**
 * One view's box, position and flex styles, read by BaseLayout. A length is set in pixels
 * (float) or as its css text (String: a percentage, "auto", ...); a negative pixel size (such as
 * -3, "size to the image") is CONTENT: auto, but never stretched. Codes: position 0 static, 1 relative, 2 absolute,
 * 3 fixed; display and visibility 0 shown, 1 hidden; overflow 0 visible, 1 hidden, 2 scroll;
 * textAlign 0 left, 1 right, 2 center; flexDirection 0 row, 1 row-reverse, 2 column,
 * 3 column-reverse; flexWrap 0 nowrap, 1 wrap, 2 wrap-reverse; justifyContent/alignContent
 * 0 start, 1 end, 2 center, 3 space-between, 4 space-around (alignContent 5 stretch);
 * alignItems/alignSelf 0 start, 1 end, 2 center, 3 baseline, 4 stretch (alignSelf -1 auto).
 */
public class StyleHolder {

    /**
     * UNSET is 0, so the zero-filled types array starts every length as unset.
     */
    public static final int UNSET = 0, PX = 1, PERCENT = 2, AUTO = 3, CONTENT = 4;
    /**
     * Indexes into values and types. Both arrays are sized FLEX_BASIS + 1, and hasPaddingStyle
     * loops from PADDING_LEFT to PADDING_BOTTOM, so the four paddings must stay next to each
     * other.
     */
    public static final int WIDTH = 0, HEIGHT = 1, MIN_WIDTH = 2, MIN_HEIGHT = 3, MAX_WIDTH = 4, MAX_HEIGHT = 5,
            MARGIN_LEFT = 6, MARGIN_TOP = 7, MARGIN_RIGHT = 8, MARGIN_BOTTOM = 9,
            PADDING_LEFT = 10, PADDING_TOP = 11, PADDING_RIGHT = 12, PADDING_BOTTOM = 13,
            LEFT = 14, TOP = 15, RIGHT = 16, BOTTOM = 17, FLEX_BASIS = 18;

    /**
     * An entry is read only while its type is PX or PERCENT; under UNSET, AUTO or CONTENT it may
     * hold a stale number that nothing reads.
     */
    private final float[] values = new float[19];
    private final int[] types = new int[19];

    /**
     * Defaults to 1, relative, not 0, static.
     */
    private int position = 1;
    private int zIndex;
    private int display;
    private int visibility;
    private int overflow;
    private int textAlign;
    private float flexGrow;
    private float flexShrink = 1;
    /**
     * Defaults to 2, column, not row.
     */
    private int flexDirection = 2;
    private int flexWrap;
    private int justifyContent;
    /**
     * alignContent defaults to 5 and alignItems to 4, both stretch; alignSelf's -1 (auto) leaves
     * the choice to the container.
     */
    private int alignContent = 5;
    private int alignItems = 4;
    private int alignSelf = -1;
    private int order;

    /**
     * A negative size becomes CONTENT only for WIDTH and HEIGHT. setWidth(-3) gives CONTENT, so
     * resolve returns NaN, while setMarginLeft(-3) stays PX and resolves to -3.
     */
    private void set(int index, float px) {
        values[index] = px;
        types[index] = px < 0 && index <= HEIGHT ? CONTENT : PX;
    }

    /**
     * Only a text that parses as a percentage stores a number. Any other non-null text, "auto" or
     * otherwise, becomes AUTO and leaves the old number in place. A null text resets the entry to
     * UNSET.
     */
    private void set(int index, String raw) {
        CssValue v = CssParser.parse(raw);
        if (v != null && v.getUnit() == CssValue.UNIT_PERCENT) {
            values[index] = v.floatValue();
            types[index] = PERCENT;
        } else {
            types[index] = raw == null ? UNSET : AUTO;
        }
    }

    /** The type of a length: UNSET, PX, PERCENT (its value a fraction), AUTO or CONTENT. */
    public int getType(int index) {
        return types[index];
    }

    /** The length in pixels against base for a percentage; NaN when unset or auto. */
    public float resolve(int index, float base) {
        // A PERCENT entry is multiplied by base. After setFlexBasisPercent(50),
        // resolve(FLEX_BASIS, 300) returns 300 * 0.5 = 150. UNSET, AUTO and CONTENT all fall to
        // NaN, so callers must test the result with Float.isNaN.
        switch (types[index]) {
            case PX:
                return values[index];
            case PERCENT:
                return base * values[index];
            default:
                return Float.NaN;
        }
    }

    public void setWidth(float px) { set(WIDTH, px); }
    public void setWidth(String raw) { set(WIDTH, raw); }
    public void setHeight(float px) { set(HEIGHT, px); }
    public void setHeight(String raw) { set(HEIGHT, raw); }
    public void setMinWidth(float px) { set(MIN_WIDTH, px); }
    public void setMinWidth(String raw) { set(MIN_WIDTH, raw); }
    public void setMinHeight(float px) { set(MIN_HEIGHT, px); }
    public void setMinHeight(String raw) { set(MIN_HEIGHT, raw); }
    public void setMaxWidth(float px) { set(MAX_WIDTH, px); }
    public void setMaxWidth(String raw) { set(MAX_WIDTH, raw); }
    public void setMaxHeight(float px) { set(MAX_HEIGHT, px); }
    public void setMaxHeight(String raw) { set(MAX_HEIGHT, raw); }
    public void setMarginLeft(float px) { set(MARGIN_LEFT, px); }
    public void setMarginLeft(String raw) { set(MARGIN_LEFT, raw); }
    public void setMarginTop(float px) { set(MARGIN_TOP, px); }
    public void setMarginTop(String raw) { set(MARGIN_TOP, raw); }
    public void setMarginRight(float px) { set(MARGIN_RIGHT, px); }
    public void setMarginRight(String raw) { set(MARGIN_RIGHT, raw); }
    public void setMarginBottom(float px) { set(MARGIN_BOTTOM, px); }
    public void setMarginBottom(String raw) { set(MARGIN_BOTTOM, raw); }
    public void setPaddingLeft(float px) { set(PADDING_LEFT, px); }
    public void setPaddingLeft(String raw) { set(PADDING_LEFT, raw); }
    public void setPaddingTop(float px) { set(PADDING_TOP, px); }
    public void setPaddingTop(String raw) { set(PADDING_TOP, raw); }
    public void setPaddingRight(float px) { set(PADDING_RIGHT, px); }
    public void setPaddingRight(String raw) { set(PADDING_RIGHT, raw); }
    public void setPaddingBottom(float px) { set(PADDING_BOTTOM, px); }
    public void setPaddingBottom(String raw) { set(PADDING_BOTTOM, raw); }
    public void setLeft(float px) { set(LEFT, px); }
    public void setLeft(String raw) { set(LEFT, raw); }
    public void setTop(float px) { set(TOP, px); }
    public void setTop(String raw) { set(TOP, raw); }
    public void setRight(float px) { set(RIGHT, px); }
    public void setRight(String raw) { set(RIGHT, raw); }
    public void setBottom(float px) { set(BOTTOM, px); }
    public void setBottom(String raw) { set(BOTTOM, raw); }

    /** True once a padding lives here (a non-pixel padding was set) instead of on View.setPadding. */
    public boolean hasPaddingStyle() {
        // Any type other than UNSET counts, so a pixel padding from the float setters also makes
        // this true. Only a null String setter puts a side back to UNSET.
        for (int i = PADDING_LEFT; i <= PADDING_BOTTOM; i++) {
            if (types[i] != UNSET) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike set(float), a negative basis stays PX and never becomes CONTENT.
     */
    public void setFlexBasisPx(float px) { values[FLEX_BASIS] = px; types[FLEX_BASIS] = PX; }
    /**
     * Takes whole percents and stores a fraction: 25 is stored as 0.25, the form resolve
     * multiplies by its base.
     */
    public void setFlexBasisPercent(float percent) { values[FLEX_BASIS] = percent / 100f; types[FLEX_BASIS] = PERCENT; }
    /**
     * The stored number is kept but not read, since resolve returns NaN for AUTO.
     */
    public void setFlexBasisAuto() { types[FLEX_BASIS] = AUTO; }

    public int getPositionType() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getZIndex() { return zIndex; }
    public void setZIndex(int zIndex) { this.zIndex = zIndex; }
    public int getDisplay() { return display; }
    public void setDisplay(int display) { this.display = display; }
    public int getVisibility() { return visibility; }
    public void setVisibility(int visibility) { this.visibility = visibility; }
    public int getOverflow() { return overflow; }
    public void setOverflow(int overflow) { this.overflow = overflow; }
    /**
     * Only code 1 counts; scroll (2) returns false.
     */
    public boolean isOverflowHidden() { return overflow == 1; }
    public int getTextAlign() { return textAlign; }
    public void setTextAlign(int textAlign) { this.textAlign = textAlign; }
    public float getFlexGrow() { return flexGrow; }
    public void setFlexGrow(float flexGrow) { this.flexGrow = flexGrow; }
    public float getFlexShrink() { return flexShrink; }
    public void setFlexShrink(float flexShrink) { this.flexShrink = flexShrink; }
    public int getFlexDirection() { return flexDirection; }
    public void setFlexDirection(int flexDirection) { this.flexDirection = flexDirection; }
    public int getFlexWrap() { return flexWrap; }
    public void setFlexWrap(int flexWrap) { this.flexWrap = flexWrap; }
    public int getJustifyContent() { return justifyContent; }
    public void setJustifyContent(int justifyContent) { this.justifyContent = justifyContent; }
    public int getAlignContent() { return alignContent; }
    public void setAlignContent(int alignContent) { this.alignContent = alignContent; }
    public int getAlignItems() { return alignItems; }
    public void setAlignItems(int alignItems) { this.alignItems = alignItems; }
    public int getAlignSelf() { return alignSelf; }
    public void setAlignSelf(int alignSelf) { this.alignSelf = alignSelf; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
}
