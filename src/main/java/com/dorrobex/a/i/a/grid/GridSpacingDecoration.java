/*
 * Computes the space around each grid cell so that the content insets sit at the grid's outer
 * edges and the spacing between cells is split evenly across spans. The owner sets padding,
 * orientation, span count and the two spacing values through the setters. getItemOffsets then
 * reads them for every child, and getTotalSize reports the total that insets and gaps take up
 * across the spans. When orientation is 1, itemWidth is the gap between spans and itemHeight the
 * gap between rows; otherwise the roles swap.
 */
package com.dorrobex.a.i.a.grid;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.dorrobex.core.ui.widget.list.ListDataAdapter;
import com.dorrobex.support.recycler.widget.RecycleListView;
import com.dorrobex.support.recycler.widget.SpanGridLayout;

/**
 * 到处间距计算
 */
class GridSpacingDecoration extends RecycleListView.ItemSpacing {

    /**
     * Both spacing values stay at Integer.MIN_VALUE until setItemHeight and setItemWidth run.
     */
    private float itemHeight = Integer.MIN_VALUE;
    private float itemWidth = Integer.MIN_VALUE;
    private int spanCount = 1;
    private int orientation;
    private RectF padding;

    /**
     * True for cells in the first row, with the index shifted past the header views. With 2
     * headers and 3 spans, indexes 2, 3 and 4 give true.
     */
    private boolean isFirstInSpan(int index, int headerCount , int spanCount) {
        return (index - headerCount) < spanCount;
    }

    private boolean isHorizontal() {
        return orientation == 1;
    }

    /**
     * True when the index lies in the last row, meaning the row's first index plus spanCount
     * reaches itemCount. With 3 spans and 7 items, index 6 gives 6 + 3 = 9 ≥ 7 (true), while index
     * 5 gives 3 + 3 = 6 (false). The caller passes an index already shifted past the headers.
     */
    private boolean isLastInSpan(int index, int spanCount , int itemCount) {
        return (index - (index % spanCount) + spanCount) >= itemCount;
    }

    /**
     * Sums the two insets on the span axis; null padding counts as 0.
     */
    private float getPaddingSum() {
        float pad = 0;
        if (padding == null) return pad;

        if (isHorizontal()) {
            pad = padding.left + padding.right;
        } else {
            pad = padding.top + padding.bottom;
        }

        return pad;
    }

    private static int roundToInt(float value) {
        return Math.round(value);
    }

    int getTotalSize() {
        // Uses the spacing between spans: itemWidth when horizontal, else itemHeight. With 3 spans,
        // a spacing of 10 and a padding sum of 8, the result is 2 * 10 + 8 = 28.
        return roundToInt((spanCount - 1) * (isHorizontal() ? itemWidth : itemHeight) + getPaddingSum());
    }

    void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    GridSpacingDecoration() {
        super();
        this.spanCount = 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecycleListView parent, RecycleListView.LayoutState state) {
        // Each child must carry SpanGridLayout.Params, or the cast throws.
        SpanGridLayout.Params lp = (SpanGridLayout.Params) view.getLayoutParams();
        // Removed children get empty offsets, so they take up no space.
        if (lp.isRemoved()) {
            outRect.setEmpty();
            return;

        }

        int position = lp.getPosition();
        // Both counts come from the adapter, which must be a ListDataAdapter for these casts to
        // succeed.
        int headerCount = ((ListDataAdapter) parent.getAdapter()).getHeaderCount();
        int fullItemCount = ((ListDataAdapter) parent.getAdapter()).getDataCount();
        int lpSpanIndex = lp.getSpanIndex();

        // Insets are truncated to whole numbers, and null padding means no insets.
        int bottomInset = (int)(padding != null ? padding.bottom : 0);
        int leftInset = (int)(padding != null ? padding.left : 0);
        int rightInset = (int)(padding != null ? padding.right : 0);
        int topInset = (int)(padding != null ? padding.top : 0);

        // Spacing is truncated too, so the shares below are computed in integer arithmetic.
        int intWidth = (int) itemWidth;
        int intHeight = (int) itemHeight;

        if (isHorizontal()) {
            if (leftInset > 0 || rightInset > 0) {
                // Each span takes an equal share of insets and spacing: the first span starts with
                // the left inset, the last ends with the right one. With spacing 9, 3 spans and
                // insets 6, the share is 10 and span 1 gets left 6 - 1 = 5 and right 5. Without
                // insets it gets left 3 and right 9 - 6 = 3.
                int share = (leftInset + rightInset + (spanCount - 1) * intWidth) / spanCount;
                outRect.left = leftInset + lpSpanIndex * (intWidth - share);
                outRect.right = share - outRect.left;
            } else {
                outRect.left = lpSpanIndex * intWidth / spanCount;
                outRect.right = intWidth - ((lpSpanIndex + 1) * intWidth / spanCount);
            }

            // Only the first row receives the top inset; no other branch here sets top.
            if (isFirstInSpan(position, headerCount , spanCount)) {
                outRect.top = roundToInt(topInset > 0 ? topInset : 0);
            }

            // Every row is followed by the row gap except the last, which ends with the bottom
            // inset instead.
            outRect.bottom = roundToInt(intHeight);
            if (isLastInSpan(position - headerCount, spanCount , fullItemCount)) {
                outRect.bottom = roundToInt(bottomInset > 0 ? bottomInset : 0);
            }


        } else {
            // Mirrors the horizontal branch: top and bottom insets are shared out using itemHeight
            // as the span gap, and the first and last rows get the left and right insets.
            if (topInset > 0 || bottomInset > 0) {
                int share = (topInset + bottomInset + (spanCount - 1) * intHeight) / spanCount;
                outRect.top = topInset + lpSpanIndex * (intHeight - share);
                outRect.bottom = share - outRect.top;
            } else {
                outRect.top = lpSpanIndex * intHeight / spanCount;
                outRect.bottom = intHeight - ((lpSpanIndex + 1) * intHeight / spanCount);
            }

            if (isFirstInSpan(position, headerCount , spanCount)) {
                outRect.left = roundToInt(leftInset > 0 ? leftInset : 0);
            }

            outRect.right = roundToInt(intWidth);
            if (isLastInSpan(position - headerCount, spanCount, fullItemCount)) {
                outRect.right = roundToInt(rightInset > 0 ? rightInset : 0);
            }
        }
    }

    void setPadding(RectF padding) {
        this.padding = padding;
    }

    void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * Must be at least 1, since getItemOffsets divides by it and isLastInSpan takes a remainder by
     * it.
     */
    void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
