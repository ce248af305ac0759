/*
 * Data changes flow from Adapter.notifyDataSetChanged, through the host link that setAdapter sets,
 * into onDataChanged. onDataChanged matches the children to the item count and rebinds all of
 * them. Measuring asks SpanGridLayout for the content height, which also bounds scrolling. Layout
 * clamps the scroll offset after every pass, and the touch methods scroll by finger movement
 * within that bound. Every child carries SpanGridLayout.Params, whose position field is kept equal
 * to the child's index.
 */
package com.dorrobex.support.recycler.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A small vertically scrolling list: its adapter makes one cell view per item (cells are kept and
 * bound again when the data changes), its SpanGridLayout places them in rows of spans, and each
 * ItemSpacing adds offsets around a cell. Dragging scrolls the content.
 */
public class RecycleListView extends ViewGroup {

    /** Makes and binds the cells. */
    public abstract static class Adapter {
        /**
         * Set by setAdapter; until then, notifyDataSetChanged does nothing.
         */
        private RecycleListView host;

        public abstract int getItemCount();

        public abstract View createView(ViewGroup parent, int position);

        public abstract void bindView(View view, int position);

        public void notifyDataSetChanged() {
            if (host != null) {
                host.onDataChanged();
            }
        }
    }

    /** Space around a cell; outRect arrives cleared. */
    public abstract static class ItemSpacing {
        public void getItemOffsets(Rect outRect, View view, RecycleListView parent, LayoutState state) {
        }
    }

    /** What a layout pass knows of the list. */
    public static class LayoutState {
        /**
         * Updated by onDataChanged before layout is requested, so spacings see the current count.
         */
        int itemCount;

        public int getItemCount() {
            return itemCount;
        }
    }

    private Adapter adapter;
    private final SpanGridLayout layout = new SpanGridLayout();
    private final List<ItemSpacing> spacings = new ArrayList<>();
    private final LayoutState state = new LayoutState();
    private final int touchSlop;
    private int contentHeight;
    private float downY;
    private float lastY;
    private boolean dragging;

    public RecycleListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.host = this;
        onDataChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public SpanGridLayout getLayout() {
        return layout;
    }

    public void addItemSpacing(ItemSpacing spacing) {
        spacings.add(spacing);
        requestLayout();
    }

    void onDataChanged() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Extra cells are dropped from the end: with 5 cells and 3 items, cells 4 and 3 go, and
        // cells 0 to 2 are kept.
        while (getChildCount() > count) {
            removeViewInLayout(getChildAt(getChildCount() - 1));
        }
        for (int i = 0; i < count; i++) {
            View cell = i < getChildCount() ? getChildAt(i) : null;
            // Only missing cells are created; kept cells are reused, and every cell is bound
            // again.
            if (cell == null) {
                cell = adapter.createView(this, i);
                addViewInLayout(cell, i, new SpanGridLayout.Params(), true);
            }
            ((SpanGridLayout.Params) cell.getLayoutParams()).position = i;
            adapter.bindView(cell, i);
        }
        state.itemCount = count;
        // Children were changed with the InLayout methods, which skip per-view layout requests, so
        // this single request and the invalidate follow.
        requestLayout();
        invalidate();
    }

    /** The sum of every ItemSpacing's offsets for child. */
    void getItemOffsets(View child, Rect out) {
        // one is cleared before each spacing, so every spacing starts from zero and only the sum
        // reaches out.
        Rect one = new Rect();
        out.setEmpty();
        for (ItemSpacing spacing : spacings) {
            one.setEmpty();
            spacing.getItemOffsets(one, child, this, state);
            out.left += one.left;
            out.top += one.top;
            out.right += one.right;
            out.bottom += one.bottom;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width falls back to the suggested minimum width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        // contentHeight is kept for maxScroll and for clamping in onLayout.
        contentHeight = layout.measure(this, width);
        int height;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST shrinks the view to the content, but never past the limit.
                height = Math.min(contentHeight, MeasureSpec.getSize(heightMeasureSpec));
                break;
            default:
                height = contentHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layout.layout(this);
        // Clamps the offset because the content may have shrunk since the last scroll. In a 400 px
        // view, content going from 1000 to 500 px moves the limit from 600 to 100.
        scrollTo(0, Math.max(0, Math.min(getScrollY(), maxScroll())));
    }

    private int maxScroll() {
        // Never negative: content shorter than the view cannot scroll.
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up by 30 px raises the scroll offset by 30, showing content
                // further down. On the first move after interception, lastY is still the down
                // point, so that step includes the slop distance.
                int target = Math.round(getScrollY() + lastY - event.getY());
                scrollTo(0, Math.max(0, Math.min(target, maxScroll())));
                lastY = event.getY();
                return true;
            default:
                // Up, cancel and any other action end the drag.
                dragging = false;
                return true;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof SpanGridLayout.Params;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new SpanGridLayout.Params();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The given params are discarded, so every child gets fresh SpanGridLayout.Params.
        return new SpanGridLayout.Params();
    }
}
