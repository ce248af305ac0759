/*
 * Keeps one child per adapter item, in adapter order, so a child index equals an item position. An
 * observer rebuilds all children whenever the adapter reports a change. currentItem drives both
 * the layout offset and the selection the listener sees, and measuring asks for five rows of the
 * tallest item.
 */
package com.dorrobex.picker;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;

/**
 * A wheel of the SelectAdapter's items, stacked vertically with the current item in the middle
 * (the others dimmed). Tapping an item makes it current. setCurrentItem tells the item-selected
 * listener at once, so a caller that takes the listener off around it is not reported.
 */
public class SelectWheel extends AdapterView<SelectAdapter> {

    private static final int VISIBLE_ITEMS = 5;

    private SelectAdapter adapter;
    /**
     * -1 means there is no current item; fillItems turns it into 0 once the adapter has items.
     */
    private int currentItem = -1;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public SelectWheel(Context context) {
        super(context);
    }

    @Override
    public SelectAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(SelectAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this
        // wheel.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillItems();
    }

    @Override
    public View getSelectedView() {
        // This works because child i is item i; -1 or an index beyond the children gives null.
        return currentItem >= 0 && currentItem < getChildCount() ? getChildAt(currentItem) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return currentItem;
    }

    @Override
    public void setSelection(int position) {
        setCurrentItem(position, false);
    }

    public void setCurrentItem(int index, boolean animate) {
        // The index is stored unchecked and layout is redone. An out-of-range value only skips the
        // listener here and is clamped at the next fillItems.
        currentItem = index;
        requestLayout();
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener != null && adapter != null && index >= 0 && index < adapter.getCount()) {
            listener.onItemSelected(this, getSelectedView(), index, adapter.getItemId(index));
        }
    }

    /**
     * A current item past the new end moves to the last item, and new items without one make the
     * first current, without telling the listener.
     */
    private void fillItems() {
        removeAllViewsInLayout();
        if (adapter != null) {
            currentItem = adapter.getCount() == 0 ? -1 : Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            // A null convertView is passed every time, so each rebuild makes new item views.
            View item = adapter.getView(i, null, this);
            // position is a final copy of i for the lambda; a tap makes that item current and
            // reports it to the listener.
            item.setOnClickListener(v -> setCurrentItem(position, true));
            // addViewInLayout skips a layout request per child; one request follows the loop
            // instead.
            addViewInLayout(item, i, generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY and AT_MOST both give every item the full offered width; only an unspecified
        // width lets items take their natural width.
        boolean fixedWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int childWidthSpec = fixedWidth ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        int itemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
        }
        // The height asks for VISIBLE_ITEMS rows of the tallest item, so 40 px rows give 200 px;
        // resolveSize then fits that to the parent's spec.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Every row is spaced by the first child's measured height.
        int itemHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
        // Shifts the column so the current row is centred in the view. With a 200 px view, 40 px
        // rows and currentItem 2, top is 80 - 80 = 0, and row 2 spans 80 to 120.
        int top = (b - t - itemHeight) / 2 - Math.max(currentItem, 0) * itemHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top + i * itemHeight, width, top + (i + 1) * itemHeight);
            // Rows other than the current one are drawn at 40 percent opacity.
            child.setAlpha(i == currentItem ? 1f : 0.4f);
        }
    }
}
