/*
 * Applies select attributes to a SelectWheel by changing the SelectAdapter that SelectComponent
 * installs. applyAttributes dispatches each present attribute name to a helper. "mode", "range"
 * and "range-key" are accepted but do nothing. Item lists replace the adapter contents through
 * fillItems, which also queues a relayout. An index change is made with the selection listener
 * detached, so setting it does not notify that listener.
 */
package com.dorrobex.picker;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.util.ColorParser;
import com.dorrobex.ui.style.parse.FontSizeValue;
import com.dorrobex.ui.component.ViewComponent;

import java.util.List;

public class SelectUpdater extends ViewComponent<SelectWheel> {

    public SelectUpdater(ComponentContext context) {
        super(context);
    }

    private void clearAdapter(ArrayAdapter<String> adapter) {
        // The count is read once and the first item is removed that many times, so three items
        // take three removals of position 0 and the adapter ends empty.
        int total = adapter.getCount();
        for (int i = 0; i < total; i++) {
            adapter.remove(adapter.getItem(0));
        }
    }

    private void postLayout(final SelectWheel wheel) {
        // The relayout is queued through the component context instead of being requested directly
        // during the update.
        getContext().post(new Runnable() {
            @Override
            public void run() {
                wheel.requestLayout();
            }
        });
    }

    private void selectIndex(SelectWheel wheel, int index) {
        // Negative indices are clamped to 0, and no upper bound is checked here. false is passed
        // as the second argument for both cases.
        if (index < 0)
            wheel.setCurrentItem(0, false);
        else
            wheel.setCurrentItem(index, false);
    }

    //不处理
    private void applyMode(SelectWheel wheel, AttributeMap attributes) {
    }

    //不处理
    private void applyRange(SelectWheel wheel, AttributeMap attributes) {
    }

    //不处理
    private void applyRangeKey(SelectWheel wheel, AttributeMap attributes) {
    }

    private void applyItems(SelectWheel wheel, AttributeMap attributes) {
        List<String> items = attributes.getList("items", String.class);
        // A null list leaves the items alone, while an empty list clears them.
        if (items != null)
            fillItems(wheel, items);
    }

    private void applyIndex(SelectWheel wheel, AttributeMap attributes) {
        // Keys are visited in map order, so if "index" comes before "items" in the same update,
        // the index is applied to the old item list.
        Integer index = attributes.getInteger("index");
        if (index != null) {
            AdapterView.OnItemSelectedListener listener = wheel.getOnItemSelectedListener();
            // The listener is removed around the selection and then put back, so the change made
            // from an attribute is not passed on to it.
            wheel.setOnItemSelectedListener(null);
            selectIndex(wheel, index);
            wheel.setOnItemSelectedListener(listener);
        }
    }

    //文字颜色
    private void applyColor(SelectWheel wheel, AttributeMap attributes) {
        String color = attributes.getString("color");
        // A color that ColorParser cannot read gives null and leaves the text color unchanged.
        Integer value = ColorParser.parse(color);
        if (value != null) {
            SelectAdapter adapter = wheel.getAdapter();
            adapter.setTextColor(value);
        }
    }

    //字号
    private void applyFontSize(SelectWheel wheel, AttributeMap attributes) {
        FontSizeValue fontSize = attributes.getFontSize("fontSize");
        // An absent font size leaves the adapter's text size unchanged.
        if (fontSize != null) {
            SelectAdapter adapter = wheel.getAdapter();
            adapter.setTextSize(fontSize);
        }
    }

    //只解析颜色，不应用到控件
    private void applyBorderColor(SelectWheel wheel, AttributeMap attributes) {
        String value = attributes.getString("borderColor");
        ColorParser.parse(value);
    }

    @Override
    public void applyAttributes(SelectWheel wheel, AttributeMap attributes) {
        // Unknown attribute names are ignored.
        for (String name : attributes.keySet()) {
            switch (name) {
                case "index":
                    applyIndex(wheel, attributes);
                    break;
                case "color":
                    applyColor(wheel, attributes);
                    break;
                case "fontSize":
                    applyFontSize(wheel, attributes);
                    break;
                case "borderColor":
                    applyBorderColor(wheel, attributes);
                    break;
                case "mode":
                    applyMode(wheel, attributes);
                    break;
                case "range":
                    applyRange(wheel, attributes);
                    break;
                case "range-key":
                    applyRangeKey(wheel, attributes);
                    break;
                case "items":
                    applyItems(wheel, attributes);
                    break;
            }
        }
    }

    public void fillItems(SelectWheel wheel, List<String> items) {
        // The adapter is emptied and refilled in list order, so the wheel shows exactly the given
        // items; a null list changes nothing.
        if (items != null) {
            SelectAdapter adapter = wheel.getAdapter();
            this.clearAdapter(adapter);
            for (int i = 0; i < items.size(); i++) {
                adapter.add(items.get(i));
            }
            postLayout(wheel);
        }
    }
}
