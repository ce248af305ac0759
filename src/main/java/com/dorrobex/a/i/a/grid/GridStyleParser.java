/*
 * Maps the grid-specific style attributes onto a GridLayoutConfig view and passes every other
 * attribute to the list parser it extends. applyAttribute picks a handler by attribute name. Each
 * handler reads the matching key from the AttributeMap and changes the config only when a usable
 * value is present. Of the grid properties, getProperty reads back only the column count. Width
 * and spacing lengths go through dp-to-pixel conversion, while inset strings are split into
 * CSS-style shorthand parts.
 */
package com.dorrobex.a.i.a.grid;

import android.graphics.RectF;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.util.PixelUtil;
import com.dorrobex.core.ui.widget.list.ListContainerView;
import com.dorrobex.core.ui.widget.list.ListStyleParser;
import com.dorrobex.core.ui.widget.list.StretchModeParser;

public class GridStyleParser extends ListStyleParser {
    /**
     * Attribute names; the handlers below read the same keys from the map as string literals.
     */
    private final static String PROPERTY_CELL_WIDTH = "column-width";
    private final static String PROPERTY_CELL_HSPACE = "horizontal-spacing";
    private final static String PROPERTY_CELL_VSPACE = "vertical-spacing";
    private final static String PROPERTY_COLUMN_COUNT = "column-count";
    private final static String PROPERTY_CELL_ASPECT_RATIO = "aspect-ratio";
    private final static String PROPERTY_CELL_FIT = "stretch-mode";
    private final static String PROPERTY_CONTENT_INSET = "inset";


    public GridStyleParser(ComponentContext ctx) {
        super(ctx);
    }

    /**
     * Only column-count is answered here; any other name, including the other grid attributes,
     * goes to ListStyleParser.
     */
    @Override
    public Object getProperty(ListContainerView view, String propertyName) {
        Object value;
        switch (propertyName) {
            case PROPERTY_COLUMN_COUNT:
                value = getColumnCount(view);
                break;
            default:
                value = super.getProperty(view, propertyName);
        }
        return value;
    }

    @Override
    protected void applyAttribute(String name, AttributeMap attributeMap, ListContainerView view) {
        // The view must be a GridLayoutConfig, because the cast runs before the switch and throws
        // for any other ListContainerView, even for attributes the superclass would handle.
        GridLayoutConfig config = (GridLayoutConfig) view;
        switch (name) {
                //grid-view
            case PROPERTY_COLUMN_COUNT:
                applyColumnCount(config, attributeMap);
                break;
            case PROPERTY_CELL_WIDTH:
                applyColumnWidth(config, attributeMap);
                break;
            case PROPERTY_CELL_VSPACE:
                applyVerticalSpacing(config, attributeMap);
                break;
            case PROPERTY_CELL_HSPACE:
                applyHorizontalSpacing(config, attributeMap);
                break;
            case PROPERTY_CELL_FIT:
                applyStretchMode(config, attributeMap);
                break;
            case PROPERTY_CELL_ASPECT_RATIO:
                applyAspectRatio(config, attributeMap);
                break;
            case PROPERTY_CONTENT_INSET:
                applyInset(config, attributeMap);
                break;
            default:
                super.applyAttribute(name, attributeMap, config);

        }
    }

    private Object getColumnCount(ListContainerView view) {
        GridLayoutConfig layConfig = (GridLayoutConfig) view;
        return layConfig.getColumnCount();
    }

    private void applyColumnCount(GridLayoutConfig gridConfig, AttributeMap attributeMap) {
        Integer columnCount = attributeMap.getInt("column-count");
        // Null, zero and negative counts are ignored, leaving the previous count in place.
        if (columnCount != null && columnCount > 0) {
            gridConfig.setColumnCount(columnCount);
        }
    }

    private void applyColumnWidth(GridLayoutConfig gridConfig, AttributeMap attributeMap) {
        Float columnWidth = attributeMap.getFloat("column-width");
        if (columnWidth != null) {
            // The converted value is cast to int, dropping any fraction; the two spacing handlers
            // below do the same.
            int value = (int) PixelUtil.dpToPx(columnWidth);
            gridConfig.setColumnWidth(value);
        }
    }

    private void applyVerticalSpacing(GridLayoutConfig gridConfig, AttributeMap attributeMap) {
        Float vspace = attributeMap.getFloat("vertical-spacing");
        if (vspace != null) {
            int value = (int) PixelUtil.dpToPx(vspace);
            gridConfig.setVerticalSpacing(value);
        }
    }

    private void applyHorizontalSpacing(GridLayoutConfig gridConfig, AttributeMap attributeMap) {
        Float hspace = attributeMap.getFloat("horizontal-spacing");
        if (hspace != null) {
            int value = (int) PixelUtil.dpToPx(hspace);
            gridConfig.setHorizontalSpacing(value);
        }
    }

    private void applyStretchMode(GridLayoutConfig gridConfig, AttributeMap attributeMap) {
        // The raw string, which may be null, goes straight to StretchModeParser, and whatever it
        // returns replaces the current mode.
        gridConfig.setStretchMode(StretchModeParser.parse(attributeMap.getString("stretch-mode")));
    }

    private void applyAspectRatio(GridLayoutConfig gridConfig, AttributeMap attributeMap) {
        Float ratio = attributeMap.getFloat("aspect-ratio");
        // An absent ratio leaves the current one, while any non-null number is stored as given.
        if (ratio != null) {
            gridConfig.setAspectRatio(ratio);
        }
    }

    /**
     * Parses the inset shorthand in CSS order. For "4 8", the two-value branch sets top and bottom
     * from the first part and right and left from the second.
     */
    private void applyInset(GridLayoutConfig gridConfig, AttributeMap attributeMap) {
        String inset = attributeMap.getString("inset");
        String[] insetVal = CssParser.splitValues(inset);
        // Nothing changes when the value cannot be split.
        if (insetVal == null) return;

        RectF rect = new RectF();
        if (4 == insetVal.length) {
            rect.top = parseLength(insetVal[0]);
            rect.right = parseLength(insetVal[1]);
            rect.bottom = parseLength(insetVal[2]);
            rect.left = parseLength(insetVal[3]);
        } else if (2 == insetVal.length) {
            rect.top = parseLength(insetVal[0]);
            rect.bottom = rect.top;
            rect.right = parseLength(insetVal[1]);
            rect.left = rect.right;
        } else if (1 == insetVal.length) {
            float v = parseLength(insetVal[0]);
            rect.set(v, v, v, v);
        } else {
            // The remaining branch reads the three-value form: top, then one shared value for left
            // and right, then bottom.
            rect.top = parseLength(insetVal[0]);
            rect.left = parseLength(insetVal[1]);
            rect.right = rect.left;
            rect.bottom = parseLength(insetVal[2]);
        }
        // Every branch fills all four sides before the rectangle is handed to the config.
        gridConfig.setInset(rect);
    }


}
