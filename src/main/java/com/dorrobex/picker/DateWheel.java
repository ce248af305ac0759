/*
 * A clickable frame that opens a PickerDialog on tap. The columns are built at open time from the
 * mode: date range, time columns, or the caller's data. Before showing, the dialog is seeded with
 * the header, key, start, end and current value, and the starting rows come from values or are
 * found by matching numbers in value. The dialog calls back onConfirm or onCancel; confirm
 * rebuilds value or values from the chosen rows, then sends "change" through the context's event
 * manager.
 */
package com.dorrobex.picker;

import android.widget.FrameLayout;

import com.dorrobex.picker.dialog.PickerContentView;
import com.dorrobex.picker.dialog.PickerData;
import com.dorrobex.picker.dialog.PickerDialog;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.callback.EventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The "picker" view: a tap target (its children are the page's content) that opens a PickerDialog
 * with one wheel per column. In "date" mode the columns come from start, end and fields, in "time"
 * mode they are hours and minutes, otherwise they are the range data. Confirm stores the choice and
 * sends "change" with {value}, cancel sends "cancel".
 */
public class DateWheel extends FrameLayout implements PickerContentView.Listener {

    private final ComponentContext context;
    /**
     * Null selects data mode; "date" and "time" build their own columns.
     */
    private String mode;
    private boolean multiSelector;
    private String headerText;
    private String rangeKey;
    private String start;
    private String end;
    private String fields = "day";
    /**
     * value and values are never both set: each setter clears the other. A string result is kept
     * in value, row indexes in values.
     */
    private String value;
    private List<Integer> values;
    /**
     * Used as is in data mode, and show writes header, key, start, end and default value into this
     * same object.
     */
    private PickerData data = new PickerData();
    /** The columns of the open dialog. */
    private PickerData shown;

    public DateWheel(ComponentContext context) {
        super(context.getContext());
        this.context = context;
        // Clickable so a tap reaches performClick, which opens the dialog.
        setClickable(true);
    }

    public void setMultiSelector(boolean multiSelector) {
        this.multiSelector = multiSelector;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setData(PickerData data) {
        this.data = data;
    }

    public void setRangeKey(String rangeKey) {
        this.rangeKey = rangeKey;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setValue(String value) {
        this.value = value;
        this.values = null;
    }

    public void setValues(List<Integer> values) {
        this.values = values;
        this.value = null;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    /** A "date"/"time" string, the list of rows of a multi-column picker, or the selected row. */
    public Object getValue() {
        // In a mode, or before any rows are chosen, the string is returned, possibly null.
        if (mode != null || values == null) {
            return value;
        }
        // Single-column use returns only the first row, or null when the list is empty.
        return multiSelector ? values : (values.isEmpty() ? null : values.get(0));
    }

    @Override
    public boolean performClick() {
        // The super call keeps the normal click handling, listeners included; the dialog opens
        // afterwards.
        super.performClick();
        show();
        return true;
    }

    private void show() {
        PickerData shown;
        // Columns are rebuilt on every open, so changes to fields, start or end take effect on the
        // next tap.
        if ("date".equals(mode)) {
            shown = PickerData.createDateRange(fields, start, end);
        } else if ("time".equals(mode)) {
            shown = PickerData.createTimeColumns();
        } else {
            shown = data;
        }
        shown.setHeaderText(headerText);
        shown.setKey(rangeKey);
        shown.setStartValue(start);
        shown.setEndValue(end);
        shown.setDefaultValue(value);
        // Explicit rows win. Otherwise the rows are derived from the value string, and a null
        // value gives an empty list.
        List<Integer> rows = values != null ? values : findRows(shown, value);
        PickerDialog dialog = new PickerDialog(getContext());
        dialog.setContentView(new PickerContentView(getContext(), dialog, shown, rows, this));
        dialog.show();
        // Kept for onConfirm, which maps the chosen rows back to items of these columns.
        this.shown = shown;
    }

    /** The row of each column whose number matches the parts of a "2020-05-01" or "08:30" value. */
    private static List<Integer> findRows(PickerData data, String value) {
        List<Integer> rows = new ArrayList<>();
        if (value == null) {
            return rows;
        }
        // "2020-05-01" splits into three parts and "08:30" into two; parts beyond the column count
        // are ignored.
        String[] parts = value.split("[-:]");
        for (int i = 0; i < parts.length && i < data.getColumnCount(); i++) {
            List<Object> column = data.getColumns().get(i);
            int row = 0;
            for (int j = 0; j < column.size(); j++) {
                // Compares digits only: the part "08" matches an item whose digits are "8" or
                // "08", as both give 8.
                if (number(column.get(j)) == number(parts[i])) {
                    row = j;
                    break;
                }
            }
            // A part that matches no item selects row 0.
            rows.add(row);
        }
        return rows;
    }

    private static int number(Object item) {
        String digits = String.valueOf(item).replaceAll("\\D", "");
        // A text with no digits gives -1, so it never matches a part that has digits.
        return digits.isEmpty() ? -1 : Integer.parseInt(digits);
    }

    @Override
    public void onConfirm(int[] rows) {
        // Any non-null mode builds a string; only "date" joins with '-', every other mode with
        // ':'.
        if (mode != null) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < rows.length; i++) {
                if (i > 0) {
                    text.append("date".equals(mode) ? '-' : ':');
                }
                // Only the digits of each chosen item are kept, leading zeros included: items
                // "2020", "05" and "01" give "2020-05-01".
                text.append(String.valueOf(shown.getColumns().get(i).get(rows[i])).replaceAll("\\D", ""));
            }
            setValue(text.toString());
        } else {
            List<Integer> chosen = new ArrayList<>();
            for (int row : rows) {
                chosen.add(row);
            }
            // setValues clears the string value, so getValue now returns the rows.
            setValues(chosen);
        }
        // The event carries getValue(), so its form (string, list or single row) follows the same
        // rules as the getter.
        dispatch("change", AttributeMap.of("value", getValue()));
    }

    @Override
    public void onCancel() {
        dispatch("cancel", null);
    }

    private void dispatch(String event, Object data) {
        // The callback is looked up on each dispatch; with none registered, the event is dropped.
        EventCallback callback = context.getEventManager().findCallback(this);
        if (callback != null) {
            callback.dispatch(event, data);
        }
    }
}
