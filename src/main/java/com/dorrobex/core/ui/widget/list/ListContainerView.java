/*
 * Hosts a list's cells in a RecycleListView driven by its own ListDataAdapter, which is created
 * once per view and exposed for setting templates and data.
 */
package com.dorrobex.core.ui.widget.list;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.support.recycler.widget.RecycleListView;
import com.dorrobex.ui.ComponentContext;

/**
 * The view of a list component: a RecycleListView whose ListDataAdapter makes a cell from the
 * node's children for every data item. The child views the page builder adds are those
 * templates, so they are not shown themselves.
 */
public class ListContainerView extends RecycleListView {

    private final ListDataAdapter dataAdapter;

    public ListContainerView(ComponentContext context) {
        super(context.getContext());
        this.dataAdapter = new ListDataAdapter(context);
        setAdapter(dataAdapter);
    }

    public ListDataAdapter getDataAdapter() {
        return dataAdapter;
    }

    /**
     * ViewGroup's public addView overloads all end in this method, so any view added through them
     * is dropped.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // a template built by the page builder; the adapter builds the cells from the node
    }
}
