/*
 * Works out column widths and gaps just before each measure pass. The setters only store values
 * and request layout. onMeasure turns them into the gap and padding for the shared spacing
 * decoration and the column width for the list's layout, then lets the list measure. The
 * decoration and the layout each keep a span count, so setColumnCount updates both.
 */
package com.dorrobex.a.i.a.grid;

import android.graphics.RectF;

import com.dorrobex.core.ui.widget.list.ListContainerView;
import com.dorrobex.ui.ComponentContext;

/**
 * The grid-view's view: a list laid out in columnCount columns with spacing between cells, an
 * inset around them and cells width / aspectRatio high. The stretch mode (numbered as GridView's)
 * says what takes the free width: 2 (the default, or without a column width) the columns;
 * 0 nothing; 1 the spacing; 3 the spacing and both edges alike.
 */
public class GridLayoutConfig extends ListContainerView {

    static final int STRETCH_SPACING = 1;
    static final int STRETCH_COLUMN_WIDTH = 2;
    static final int STRETCH_SPACING_UNIFORM = 3;

    private final GridSpacingDecoration spacing = new GridSpacingDecoration();
    private int columnCount = 1;
    private int columnWidth;
    private int horizontalSpacing;
    private int stretchMode = STRETCH_COLUMN_WIDTH;
    private RectF inset;

    public GridLayoutConfig(ComponentContext context) {
        super(context);
        // Gaps start at zero. onMeasure later sets the horizontal one as item width, and
        // setVerticalSpacing sets the vertical one as item height.
        spacing.setOrientation(1);
        spacing.setItemWidth(0);
        spacing.setItemHeight(0);
        addItemSpacing(spacing);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        spacing.setSpanCount(columnCount);
        getLayout().setSpanCount(columnCount);
        requestLayout();
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        spacing.setItemHeight(verticalSpacing);
        requestLayout();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setStretchMode(int stretchMode) {
        this.stretchMode = stretchMode;
        requestLayout();
    }

    public void setAspectRatio(float aspectRatio) {
        getLayout().setAspectRatio(aspectRatio);
        requestLayout();
    }

    public void setInset(RectF inset) {
        this.inset = inset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // This is the width left after fixed-width columns. For example, 400 px of content with 3
        // columns of 100 px leaves 100.
        int free = width - columnCount * columnWidth;
        int gap = horizontalSpacing;
        RectF padding = inset;
        // Spacing stretch spreads the free width, less any left and right inset, over the
        // columnCount-1 inner gaps. For example, free 100 with no inset and 3 columns gives a gap
        // of 50. The columnCount > 1 test keeps a single column from dividing by zero.
        if (columnWidth > 0 && stretchMode == STRETCH_SPACING && columnCount > 1) {
            gap = Math.max(0, Math.round((free - (inset == null ? 0 : inset.left + inset.right)) / (columnCount - 1)));
        } else if (columnWidth > 0 && stretchMode == STRETCH_SPACING_UNIFORM) {
            // Uniform stretch splits the free width into columnCount+1 equal parts, used for the
            // inner gaps and both side paddings. Free 100 with 3 columns gives 25 each; the
            // inset's top and bottom are kept.
            gap = Math.max(0, free / (columnCount + 1));
            padding = new RectF(gap, inset == null ? 0 : inset.top, gap, inset == null ? 0 : inset.bottom);
        }
        spacing.setItemWidth(gap);
        spacing.setPadding(padding);
        if (columnWidth > 0 && stretchMode != STRETCH_COLUMN_WIDTH) {
            getLayout().setColumnWidth(columnWidth);
        } else {
            // Otherwise the columns share whatever the decoration's total size leaves. For
            // example, 400 px with a total gap of 40 over 3 columns gives 120 each.
            getLayout().setColumnWidth(Math.max(0, (width - spacing.getTotalSize()) / columnCount));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
