/*
 * Computes the whole flex layout in onMeasure. Children are split into flow items and absolute
 * ones, and flow items are sorted by order. Each flow item is measured at its basis, broken into
 * lines, grown or shrunk, stretched, and given its final offset in its LineLayoutParams; onLayout
 * only places children at those stored x/y. Styles live in a static weak map from view to
 * StyleHolder, so any view can carry one, and padding here includes the border widths of a
 * BackgroundDrawable background.
 */
package com.dorrobex.engine.ui.component.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.layout.model.StyleHolder;
import com.dorrobex.ui.component.drawable.background.BackgroundDrawable;
import com.dorrobex.ui.ComponentContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

/**
 * A flex container: measures and places its children from their StyleHolders (size in px, % or
 * auto with min/max, margin, padding, position relative/absolute with offsets, display none, flex
 * direction/wrap/justify/align/grow/shrink/basis/order). Percentages of width refer to the inner
 * width; percentages of height only to a definite inner height. Absolute (and fixed) children are
 * placed against this container's padding box.
 */
public class BaseLayout extends ViewGroup {

    /**
     * Weak keys let a style be collected with its view; entries are created lazily by
     * getStyleHolder.
     */
    private static final WeakHashMap<View, StyleHolder> HOLDERS = new WeakHashMap<>();
    private static final int EXACTLY = MeasureSpec.EXACTLY;

    private final ComponentContext runtime;
    private final List<Item> items = new ArrayList<>();

    /**
     * This constructor leaves the runtime null, so getRuntime and getHost return null for such a
     * layout.
     */
    public BaseLayout(Context context) {
        super(context);
        this.runtime = null;
    }

    public BaseLayout(ComponentContext context) {
        super(context.getContext());
        this.runtime = context;
    }

    public ComponentContext getRuntime() {
        return runtime;
    }

    /**
     * Returns the same field as getRuntime.
     */
    public ComponentContext getHost() {
        return runtime;
    }

    /** The view's StyleHolder, created on first use; kept per view, parent or not. */
    public static StyleHolder getStyleHolder(View view) {
        StyleHolder holder = HOLDERS.get(view);
        if (holder == null) {
            holder = new StyleHolder();
            HOLDERS.put(view, holder);
        }
        return holder;
    }

    /** A child's size or content changed: it is measured again on the next layout pass. */
    public void notifyChildChanged(View child) {
        // Skips a redundant request when a layout pass is already pending; the whole container is
        // measured again, not just the child.
        if (!isLayoutRequested()) {
            requestLayout();
        }
    }

    /** One flow child during measuring; main/cross are its border-box sizes along the axes. */
    private static final class Item {
        View view;
        StyleHolder style;
        float marginMain0, marginMain1, marginCross0, marginCross1;
        /**
         * styleCross is the style's cross size after min/max clamping, or NaN when the style
         * leaves it open.
         */
        float main, cross, styleCross;
        /**
         * True for align value 4 with no style cross size and no content-typed cross size; such
         * items take their line's cross extent.
         */
        boolean stretch;
        /**
         * During placement, align 1 puts the item at the line's cross end, 2 centres it, and every
         * other value puts it at the start.
         */
        int align;

        float marginMain() {
            return marginMain0 + marginMain1;
        }

        float marginCross() {
            return marginCross0 + marginCross1;
        }
    }

    /**
     * NaN marks an unset or unresolvable value throughout this class; margins, padding and offsets
     * read it as 0 through this.
     */
    private static float or0(float v) {
        return Float.isNaN(v) ? 0 : v;
    }

    /**
     * Max is applied before min, so min wins on conflict: v 50 with max 40 and min 60 gives 60;
     * negative results become 0.
     */
    private static float clamp(StyleHolder s, int minIndex, int maxIndex, float v, float base) {
        float max = s.resolve(maxIndex, base);
        float min = s.resolve(minIndex, base);
        if (!Float.isNaN(max) && v > max) v = max;
        if (!Float.isNaN(min) && v < min) v = min;
        return Math.max(0, v);
    }

    /**
     * A definite size gives EXACTLY, otherwise a definite bound gives AT_MOST, otherwise
     * UNSPECIFIED; values are rounded and negatives become 0, so NaN with a bound of 120.4 gives
     * AT_MOST 120.
     */
    private static int spec(float size, float max) {
        if (!Float.isNaN(size)) return MeasureSpec.makeMeasureSpec(Math.round(Math.max(0, size)), EXACTLY);
        if (!Float.isNaN(max)) return MeasureSpec.makeMeasureSpec(Math.round(Math.max(0, max)), MeasureSpec.AT_MOST);
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private void measureItem(Item it, boolean row, float main, float cross, float maxMain, float maxCross) {
        int mainSpec = spec(main, maxMain), crossSpec = spec(cross, maxCross);
        // In a column the main spec goes to the height and the cross spec to the width; main and
        // cross then read back the measured sizes the same way.
        it.view.measure(row ? mainSpec : crossSpec, row ? crossSpec : mainSpec);
        it.main = row ? it.view.getMeasuredWidth() : it.view.getMeasuredHeight();
        it.cross = row ? it.view.getMeasuredHeight() : it.view.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        StyleHolder self = getStyleHolder(this);
        // Only a layout whose parent is not a BaseLayout applies its own width and height here,
        // resolved against the parent's spec sizes; a BaseLayout parent has already used them in
        // the specs it built.
        if (!(getParent() instanceof BaseLayout)) {
            float w = self.resolve(StyleHolder.WIDTH, MeasureSpec.getSize(widthMeasureSpec));
            float h = self.resolve(StyleHolder.HEIGHT, MeasureSpec.getSize(heightMeasureSpec));
            if (!Float.isNaN(w)) widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(w), EXACTLY);
            if (!Float.isNaN(h)) heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(h), EXACTLY);
        }
        int wMode = MeasureSpec.getMode(widthMeasureSpec), hMode = MeasureSpec.getMode(heightMeasureSpec);
        float wSize = MeasureSpec.getSize(widthMeasureSpec), hSize = MeasureSpec.getSize(heightMeasureSpec);
        // Padding percentages use the width as their base, which is 0 when the width is
        // unspecified.
        float padBase = wMode == MeasureSpec.UNSPECIFIED ? 0 : wSize;
        float[] pad = new float[4];
        int[] viewPad = {getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()};
        Drawable bg = getBackground();
        // Only a BackgroundDrawable supplies border widths; any other background counts as no
        // border.
        float[] border = bg instanceof BackgroundDrawable ? ((BackgroundDrawable) bg).getBorderWidths() : new float[4];
        for (int i = 0; i < 4; i++) {
            int type = self.getType(StyleHolder.PADDING_LEFT + i);
            // A style padding replaces the view's own padding, and the border is added either way:
            // border 2 plus view padding 8 gives 10.
            pad[i] = border[i] + (type == StyleHolder.UNSET ? viewPad[i] : or0(self.resolve(StyleHolder.PADDING_LEFT + i, padBase)));
        }
        // From here on, NaN means the inner size is unbounded on that axis.
        float innerW = wMode == MeasureSpec.UNSPECIFIED ? Float.NaN : wSize - pad[0] - pad[2];
        float innerH = hMode == MeasureSpec.UNSPECIFIED ? Float.NaN : hSize - pad[1] - pad[3];
        // Height percentages get a NaN base unless the height is EXACTLY; width percentages use
        // the inner width whenever it is bounded.
        float pctW = innerW, pctH = hMode == EXACTLY ? innerH : Float.NaN;
        int direction = self.getFlexDirection();
        // Direction values 0 and 1 are rows and 2 and 3 columns; 1 and 3 are reversed during
        // placement.
        boolean row = direction < 2;
        float availMain = row ? innerW : innerH, availCross = row ? innerH : innerW;
        float pctMain = row ? pctW : pctH, pctCross = row ? pctH : pctW;
        boolean mainExact = (row ? wMode : hMode) == EXACTLY, crossExact = (row ? hMode : wMode) == EXACTLY;
        int sizeMain = row ? StyleHolder.WIDTH : StyleHolder.HEIGHT, sizeCross = row ? StyleHolder.HEIGHT : StyleHolder.WIDTH;

        // flow children in order, each measured at its hypothetical main size
        items.clear();
        // Display value 1 drops a child from both lists, so it gets no new position; position
        // types 2 and above are collected for measureAbsolutes.
        List<View> absolutes = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            StyleHolder s = getStyleHolder(child);
            if (child.getVisibility() == GONE || s.getDisplay() == 1) continue;
            if (s.getPositionType() >= 2) {
                absolutes.add(child);
                continue;
            }
            Item it = new Item();
            it.view = child;
            it.style = s;
            // Vertical margins also resolve against the inner width.
            float ml = or0(s.resolve(StyleHolder.MARGIN_LEFT, pctW)), mt = or0(s.resolve(StyleHolder.MARGIN_TOP, pctW));
            float mr = or0(s.resolve(StyleHolder.MARGIN_RIGHT, pctW)), mb = or0(s.resolve(StyleHolder.MARGIN_BOTTOM, pctW));
            it.marginMain0 = row ? ml : mt;
            it.marginMain1 = row ? mr : mb;
            it.marginCross0 = row ? mt : ml;
            it.marginCross1 = row ? mb : mr;
            // -1 means no align-self, so the container's align-items applies.
            it.align = s.getAlignSelf() != -1 ? s.getAlignSelf() : self.getAlignItems();
            items.add(it);
        }
        // Collections.sort is stable, so children with equal order keep their child order.
        Collections.sort(items, (a, b) -> a.style.getOrder() - b.style.getOrder());
        for (Item it : items) {
            StyleHolder s = it.style;
            // An auto or unset flex-basis falls back to the main-axis size style; any other basis
            // resolves against availMain, which in a column is the inner height even when it is
            // not exact.
            float basis = s.getType(StyleHolder.FLEX_BASIS) == StyleHolder.AUTO || s.getType(StyleHolder.FLEX_BASIS) == StyleHolder.UNSET
                    ? s.resolve(sizeMain, pctMain) : s.resolve(StyleHolder.FLEX_BASIS, availMain);
            it.styleCross = s.resolve(sizeCross, pctCross);
            if (!Float.isNaN(it.styleCross)) {
                it.styleCross = clampCross(s, row, it.styleCross, pctCross);
            }
            // A content-typed cross size opts the item out of stretching.
            it.stretch = it.align == 4 && Float.isNaN(it.styleCross) && s.getType(sizeCross) != StyleHolder.CONTENT;
            // Before lines exist, a stretched item gets the full inner cross size only when that
            // size is exact; otherwise it is measured at content size.
            float cross = !Float.isNaN(it.styleCross) ? it.styleCross
                    : (it.stretch && crossExact ? availCross - it.marginCross() : Float.NaN);
            // A NaN basis measures the item at content size, bounded by the available main size
            // minus its margins.
            measureItem(it, row, basis, cross, availMain - it.marginMain(), availCross - it.marginCross());
            it.main = clampMain(s, row, it.main, pctMain);
            if (it.view.getLayoutParams() instanceof LineLayoutParams) {
                // Written on every measure, so a height that changes from fixed to auto clears the
                // flag.
                int h = s.getType(StyleHolder.HEIGHT);
                ((LineLayoutParams) it.view.getLayoutParams()).autoLines = h == StyleHolder.PX || h == StyleHolder.PERCENT;
            }
        }

        // break into lines
        List<int[]> lines = new ArrayList<>();
        // A new line starts only when wrapping is on, the main size is bounded and the line
        // already holds an item, so an oversized item sits alone; available 300 with sizes 120,
        // 120, 120 gives lines [0,2) and [2,3).
        int start = 0;
        float used = 0;
        for (int i = 0; i < items.size(); i++) {
            float size = items.get(i).main + items.get(i).marginMain();
            if (self.getFlexWrap() != 0 && !Float.isNaN(availMain) && i > start && used + size > availMain) {
                lines.add(new int[]{start, i});
                start = i;
                used = 0;
            }
            used += size;
        }
        // Closes the last line; with no items it still adds one empty line, so lineCross has at
        // least one entry.
        if (start < items.size() || lines.isEmpty()) lines.add(new int[]{start, items.size()});

        // grow or shrink each line, then find its cross size
        float[] lineCross = new float[lines.size()];
        // Each line's main length is compared here to find the container's main size.
        float mainSize = 0;
        for (int l = 0; l < lines.size(); l++) {
            int[] line = lines.get(l);
            float sum = 0, grow = 0, shrink = 0;
            for (int i = line[0]; i < line[1]; i++) {
                Item it = items.get(i);
                sum += it.main + it.marginMain();
                grow += it.style.getFlexGrow();
                // Shrink is weighted by item size, so larger items give up more space.
                shrink += it.style.getFlexShrink() * it.main;
            }
            // Free space exists only with an exact main size; otherwise the line is as long as its
            // content, capped by any bound, so it can only shrink.
            float lineAvail = mainExact ? availMain : (Float.isNaN(availMain) ? sum : Math.min(sum, availMain));
            float free = lineAvail - sum;
            float lineMain = 0;
            for (int i = line[0]; i < line[1]; i++) {
                Item it = items.get(i);
                if (free > 0 && grow > 0) {
                    // Free space is split by grow factor: 90 free with grows 1 and 2 adds 30 and
                    // 60.
                    it.main = clampMain(it.style, row, it.main + free * it.style.getFlexGrow() / grow, pctMain);
                } else if (free < 0 && shrink > 0) {
                    // With -60 free and items of 100 and 200 at shrink 1, the weights are 100 and
                    // 200 of 300, giving -20 and -40.
                    it.main = clampMain(it.style, row, it.main + free * it.style.getFlexShrink() * it.main / shrink, pctMain);
                }
                // With several lines, stretching waits for the line cross sizes and happens during
                // placement.
                float cross = !Float.isNaN(it.styleCross) ? it.styleCross
                        : (it.stretch && crossExact && lines.size() == 1 ? availCross - it.marginCross() : Float.NaN);
                // Measured again at the final main size so content wraps to it; a definite main
                // always gives EXACTLY, so no main bound is needed.
                measureItem(it, row, it.main, cross, Float.NaN, availCross - it.marginCross());
                lineMain += it.main + it.marginMain();
                lineCross[l] = Math.max(lineCross[l], it.cross + it.marginCross());
            }
            mainSize = Math.max(mainSize, lineMain);
        }
        // The container's main size is its exact size when given; otherwise it is the longest
        // line, capped by any bound.
        if (mainExact) {
            mainSize = availMain;
        } else if (!Float.isNaN(availMain)) {
            mainSize = Math.min(mainSize, availMain);
        }
        float crossSum = 0;
        for (float c : lineCross) crossSum += c;
        float crossSize;
        float[] lineStart = new float[lines.size()];
        // With an exact cross size, a single line fills it entirely, and several lines share the
        // free space by align-content.
        if (crossExact) {
            crossSize = availCross;
            if (lines.size() == 1) {
                lineCross[0] = availCross;
            } else {
                distribute(self.getAlignContent(), availCross - crossSum, lineCross, lineStart, true);
            }
        } else {
            crossSize = Float.isNaN(availCross) ? crossSum : Math.min(crossSum, availCross);
            // Otherwise the lines stack from 0 without gaps, and the cross size is their sum,
            // capped by any bound.
            distribute(0, 0, lineCross, lineStart, false);
        }

        // place the flow children
        boolean reverseMain = direction == 1 || direction == 3, reverseCross = self.getFlexWrap() == 2;
        float padMain = row ? pad[0] : pad[1], padCross = row ? pad[1] : pad[0];
        // Placement uses the final sizes; padMain and padCross already include the border.
        for (int l = 0; l < lines.size(); l++) {
            int[] line = lines.get(l);
            int n = line[1] - line[0];
            float sum = 0;
            for (int i = line[0]; i < line[1]; i++) {
                Item it = items.get(i);
                // Stretched items get their line's final cross size only here, because it is known
                // only after every line was measured.
                if (it.stretch && Float.isNaN(it.styleCross) && it.cross != lineCross[l] - it.marginCross()) {
                    measureItem(it, row, it.main, lineCross[l] - it.marginCross(), Float.NaN, Float.NaN);
                }
                sum += it.main + it.marginMain();
            }
            // Justify 1 packs items to the end, 2 centres them, 3 puts gaps between items, and 4
            // puts half gaps at both ends; negative free space moves items only for 1 and 2. With
            // free 90 and 3 items, value 3 gives gaps of 45, and value 4 gives gaps of 30 starting
            // at 15.
            float free = mainSize - sum, offset = 0, gap = 0;
            switch (self.getJustifyContent()) {
                case 1: offset = free; break;
                case 2: offset = free / 2; break;
                case 3: gap = n > 1 && free > 0 ? free / (n - 1) : 0; break;
                case 4: gap = free > 0 ? free / n : 0; offset = gap / 2; break;
                default: break;
            }
            // Wrap value 2 mirrors each line's start within the cross size, so the last line comes
            // first.
            float lineOffset = reverseCross ? crossSize - lineStart[l] - lineCross[l] : lineStart[l];
            float pos = offset;
            for (int i = line[0]; i < line[1]; i++) {
                Item it = items.get(i);
                float m = pos + it.marginMain0;
                // Direction 1 or 3 mirrors each item within mainSize: m 10 and main 50 in 300
                // become 240.
                if (reverseMain) m = mainSize - m - it.main;
                float room = lineCross[l] - it.cross - it.marginCross();
                // room is the line's spare cross space for this item, shared out by its alignment.
                float c = it.marginCross0 + (it.align == 1 ? room : it.align == 2 ? room / 2 : 0);
                float x = padMain + m, y = padCross + lineOffset + c;
                LineLayoutParams lp = params(it.view);
                lp.x = Math.round(row ? x : y);
                lp.y = Math.round(row ? y : x);
                // Position type 1 keeps the flow slot and then shifts by its offsets: left beats
                // right and top beats bottom, so right 10 alone moves the item 10 left.
                if (it.style.getPositionType() == 1) {
                    float left = it.style.resolve(StyleHolder.LEFT, pctW), right = it.style.resolve(StyleHolder.RIGHT, pctW);
                    // Top and bottom percentages resolve against pctH, which is NaN unless the
                    // height is exact.
                    float top = it.style.resolve(StyleHolder.TOP, pctH), bottom = it.style.resolve(StyleHolder.BOTTOM, pctH);
                    lp.x += Math.round(!Float.isNaN(left) ? left : -or0(right));
                    lp.y += Math.round(!Float.isNaN(top) ? top : -or0(bottom));
                }
                pos += it.main + it.marginMain() + gap;
            }
        }

        // The content size plus padding, which already includes the border, gives the outer size.
        float width = (row ? mainSize : crossSize) + pad[0] + pad[2];
        float height = (row ? crossSize : mainSize) + pad[1] + pad[3];
        setMeasuredDimension(Math.round(width), Math.round(height));
        // Absolute children are measured last, against the padding box, which is the final size
        // minus the borders.
        measureAbsolutes(absolutes, Math.round(width - border[0] - border[2]), Math.round(height - border[1] - border[3]), pad, border);
    }

    private static float clampMain(StyleHolder s, boolean row, float v, float base) {
        return row ? clamp(s, StyleHolder.MIN_WIDTH, StyleHolder.MAX_WIDTH, v, base)
                : clamp(s, StyleHolder.MIN_HEIGHT, StyleHolder.MAX_HEIGHT, v, base);
    }

    private static float clampCross(StyleHolder s, boolean row, float v, float base) {
        return clampMain(s, !row, v, base);
    }

    /** Lays out the line cross starts for alignContent (or plainly stacked). */
    private static void distribute(int align, float free, float[] lineCross, float[] lineStart, boolean exact) {
        // Values 1 to 4 act as in justify, and 5 adds an equal share of positive free space to
        // every line; when not exact, lines stack from 0. Free 60 over 3 lines with value 5 adds
        // 20 to each line.
        int n = lineCross.length;
        float offset = 0, gap = 0;
        if (exact) {
            switch (align) {
                case 1: offset = free; break;
                case 2: offset = free / 2; break;
                case 3: gap = n > 1 && free > 0 ? free / (n - 1) : 0; break;
                case 4: gap = free > 0 ? free / n : 0; offset = gap / 2; break;
                case 5:
                    if (free > 0) for (int i = 0; i < n; i++) lineCross[i] += free / n;
                    break;
                default: break;
            }
        }
        float pos = offset;
        for (int i = 0; i < n; i++) {
            lineStart[i] = pos;
            pos += lineCross[i] + gap;
        }
    }

    /** width and height are the padding box's, which the offsets start from. */
    private void measureAbsolutes(List<View> absolutes, int width, int height, float[] pad, float[] border) {
        for (View child : absolutes) {
            StyleHolder s = getStyleHolder(child);
            float ml = or0(s.resolve(StyleHolder.MARGIN_LEFT, width)), mt = or0(s.resolve(StyleHolder.MARGIN_TOP, width));
            float mr = or0(s.resolve(StyleHolder.MARGIN_RIGHT, width)), mb = or0(s.resolve(StyleHolder.MARGIN_BOTTOM, width));
            float left = s.resolve(StyleHolder.LEFT, width), right = s.resolve(StyleHolder.RIGHT, width);
            float top = s.resolve(StyleHolder.TOP, height), bottom = s.resolve(StyleHolder.BOTTOM, height);
            float w = s.resolve(StyleHolder.WIDTH, width), h = s.resolve(StyleHolder.HEIGHT, height);
            // Opposing offsets with no width derive the width: padding box 300, left 10, right 20
            // and no margins give 270.
            if (Float.isNaN(w) && !Float.isNaN(left) && !Float.isNaN(right)) w = width - left - right - ml - mr;
            if (Float.isNaN(h) && !Float.isNaN(top) && !Float.isNaN(bottom)) h = height - top - bottom - mt - mb;
            if (!Float.isNaN(w)) w = clamp(s, StyleHolder.MIN_WIDTH, StyleHolder.MAX_WIDTH, w, width);
            if (!Float.isNaN(h)) h = clamp(s, StyleHolder.MIN_HEIGHT, StyleHolder.MAX_HEIGHT, h, height);
            // The height spec has no AT_MOST bound, so an auto-height absolute child is measured
            // unbounded.
            child.measure(spec(w, width), spec(h, Float.NaN));
            LineLayoutParams lp = params(child);
            // Left wins over right, and without either the child sits at the padding start plus
            // its margin; offsets count from the border's inner edge.
            lp.x = Math.round(!Float.isNaN(left) ? border[0] + left + ml
                    : !Float.isNaN(right) ? border[0] + width - right - mr - child.getMeasuredWidth() : pad[0] + ml);
            lp.y = Math.round(!Float.isNaN(top) ? border[1] + top + mt
                    : !Float.isNaN(bottom) ? border[1] + height - bottom - mb - child.getMeasuredHeight() : pad[1] + mt);
        }
    }

    private static LineLayoutParams params(View child) {
        return (LineLayoutParams) child.getLayoutParams();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LineLayoutParams lp = params(child);
            // Positions come solely from the last onMeasure; a child that was never measured keeps
            // x and y at 0.
            child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Every child gets LineLayoutParams, because params() casts each child's params to that
        // type.
        return new LineLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LineLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new LineLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof LineLayoutParams;
    }

    /**
     * A child's layout params: its place from the last measure, its index for the drawing order,
     * and whether its height is fixed by style, so text fits its line count to it.
     */
    public static class LineLayoutParams extends MarginLayoutParams {

        /**
         * Public so drawing code can use it; this class neither reads nor writes it.
         */
        public int index;
        int x;
        int y;
        /**
         * Written during measuring, only for children whose params are LineLayoutParams.
         */
        boolean autoLines;

        public LineLayoutParams(int width, int height) {
            super(width, height);
        }

        public LineLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LineLayoutParams(LayoutParams source) {
            super(source);
        }

        public boolean isAutoLines() {
            return autoLines;
        }
    }
}
