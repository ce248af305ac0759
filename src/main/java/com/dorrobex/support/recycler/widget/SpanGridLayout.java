/*
 * Lays out a RecycleListView's children in two passes. measure gives each child a span index,
 * measures it, and stores its left and top in its Params while it adds up the row heights. layout
 * then only reads those stored positions. measure must therefore run with the current children
 * before layout does. A child that skips measure is placed at whatever left and top its Params
 * still hold.
 */
package com.dorrobex.support.recycler.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places a RecycleListView's cells in rows of spanCount, top to bottom. A cell is columnWidth
 * wide (0: the inner width shared equally, less the cell's offsets) and width / aspectRatio
 * high (aspectRatio 0: its own measured height); a row is as high as its highest cell with its
 * offsets.
 */
public class SpanGridLayout {

    /** A cell's place in the list. */
    public static class Params extends ViewGroup.LayoutParams {
        int position;
        /**
         * Column of the cell inside its row. measure writes it as the child index modulo
         * spanCount.
         */
        int spanIndex;
        boolean removed;
        /**
         * left and top are in the list's own coordinates, so they include the padding and the item
         * offsets. measure writes them and layout reads them.
         */
        int left;
        int top;

        public Params() {
            super(MATCH_PARENT, WRAP_CONTENT);
        }

        public int getPosition() {
            return position;
        }

        public int getSpanIndex() {
            return spanIndex;
        }

        public boolean isRemoved() {
            return removed;
        }
    }

    private int spanCount = 1;
    private int columnWidth;
    private float aspectRatio;

    public void setSpanCount(int spanCount) {
        // Clamped to at least 1 because measure divides by spanCount and takes the child index
        // modulo it, so 0 would fail there.
        this.spanCount = Math.max(1, spanCount);
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** Measures every cell and returns the content height. */
    int measure(RecycleListView list, int width) {
        // Width available for the columns once the horizontal padding is taken away.
        int inner = width - list.getPaddingLeft() - list.getPaddingRight();
        Rect offsets = new Rect();
        int rowTop = list.getPaddingTop();
        int rowHeight = 0;
        int x = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Params lp = (Params) child.getLayoutParams();
            // A new row starts each time the span index returns to 0. For example, with spanCount
            // 3, children 0 to 5 get 0,1,2,0,1,2, so child 3 opens row two.
            lp.spanIndex = i % spanCount;
            if (lp.spanIndex == 0) {
                // Moves down by the height of the previous row. For the first child rowHeight is
                // still 0, so rowTop stays at the top padding.
                rowTop += rowHeight;
                rowHeight = 0;
                x = list.getPaddingLeft();
            }
            list.getItemOffsets(child, offsets);
            // Example: width 1000 with padding 20 on each side gives inner 960. With spanCount 3
            // each column is 320, and offsets of 8 left and 8 right leave w = 304. A fixed
            // columnWidth ignores both inner and the offsets. The max keeps w from going negative.
            int w = Math.max(0, columnWidth > 0 ? columnWidth : inner / spanCount - offsets.left - offsets.right);
            // A positive ratio fixes the height exactly. For example, w 304 with ratio 1.5 gives
            // round(202.67) = 203. Otherwise the child picks its own height.
            int heightSpec = aspectRatio > 0
                    ? View.MeasureSpec.makeMeasureSpec(Math.round(w / aspectRatio), View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), heightSpec);
            lp.left = x + offsets.left;
            lp.top = rowTop + offsets.top;
            // The next cell starts after this cell's right offset, so each cell takes left offset
            // + w + right offset along the row.
            x = lp.left + w + offsets.right;
            // The row is as high as its tallest cell, with that cell's top and bottom offsets
            // included.
            rowHeight = Math.max(rowHeight, offsets.top + child.getMeasuredHeight() + offsets.bottom);
        }
        // Content height is the last row's top plus its height plus the bottom padding. With no
        // children this is just the top and bottom padding.
        return rowTop + rowHeight + list.getPaddingBottom();
    }

    void layout(RecycleListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Params lp = (Params) child.getLayoutParams();
            // Uses the measured sizes, so a size change only shows up after measure has run again.
            child.layout(lp.left, lp.top, lp.left + child.getMeasuredWidth(), lp.top + child.getMeasuredHeight());
        }
    }
}
