/*
 * Turns a list node's child templates into cells. createView makes a fresh ContainerView per cell,
 * builds one subtree per template into it and registers each subtree as an indexed descendant.
 * bindView then binds the cell to the data item at its position. setData copies the list, so later
 * changes to the caller's list are seen only after another setData.
 */
package com.dorrobex.core.ui.widget.list;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.component.widget.view.ContainerView;
import com.dorrobex.support.recycler.widget.RecycleListView;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list's cells: each cell is a container holding one tree built from each of the node's
 * children, bound to its data item (and index) with ComponentBuilder.bindData. Lists have no
 * header cells.
 */
public class ListDataAdapter extends RecycleListView.Adapter {

    private final ComponentContext context;
    private List<AttributeMap> templates = Collections.emptyList();
    private List<Object> data = Collections.emptyList();

    public ListDataAdapter(ComponentContext context) {
        this.context = context;
    }

    public void setTemplates(List<AttributeMap> templates) {
        // null clears the templates; only cells created after this call use the new ones.
        this.templates = templates == null ? Collections.<AttributeMap>emptyList() : templates;
    }

    public void setData(List<?> data) {
        this.data = data == null ? Collections.emptyList() : new ArrayList<Object>(data);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return 0;
    }

    public int getDataCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataCount();
    }

    @Override
    public View createView(ViewGroup parent, int position) {
        ContainerView cell = new ContainerView(context);
        for (AttributeMap node : templates) {
            View view = ComponentBuilder.createTree(context, cell, node);
            if (view != null) {
                cell.addView(view);
                cell.addChildView(view);
            }
        }
        return cell;
    }

    @Override
    public void bindView(View view, int position) {
        // Positions count header cells first; with none, index equals position.
        int index = position - getHeaderCount();
        ComponentBuilder.bindData(context, view, data.get(index), index);
    }
}
