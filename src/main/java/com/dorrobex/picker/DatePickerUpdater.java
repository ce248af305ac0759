/*
 * Applies declarative attributes to a DateWheel and reads its value back. applyAttributes walks
 * only the attribute names present in the map and sends each recognised name to a helper that
 * re-reads its own key and calls the matching wheel setter. Names it does not know are ignored.
 * getProperty answers "value" from the wheel itself, and applyData is the public entry that
 * PickerComponent uses for the scripted setData call.
 */
package com.dorrobex.picker;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.picker.dialog.PickerData;
import com.dorrobex.ui.component.ViewComponent;
import com.evdavex.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DatePickerUpdater extends ViewComponent<DateWheel> {

    public DatePickerUpdater(ComponentContext context) {
        super(context);
    }

    /**
     * "multiSelector", "time" and "date" turn multi-select on, and any other mode, including a
     * missing one, turns it off. The wheel's mode changes only for "time" or "date", so a mode
     * such as "selector" keeps whatever mode was set before.
     */
    private void applyMode(DateWheel wheel, AttributeMap attrs) {
        String mode = attrs.getString("mode");
        wheel.setMultiSelector("multiSelector".equals(mode) || "time".equals(mode) || "date".equals(mode));
        if (StringUtil.equal("time", mode) || StringUtil.equal("date", mode)) {
            wheel.setMode(mode);
        }
    }

    private void applyHeaderText(DateWheel wheel, AttributeMap attrs) {
        wheel.setHeaderText(attrs.getString("header-text"));
    }

    /**
     * Replaces the wheel's column data with columns built from the "range" attribute, using the
     * same conversion as applyData.
     */
    private void applyRange(DateWheel wheel, AttributeMap attrs) {
        wheel.setData(PickerData.fromProperty(attrs, "range"));
    }

    private void applyRangeKey(DateWheel wheel, AttributeMap attrs) {
        // A null key is skipped, so the wheel keeps its previous range key.
        String key = attrs.getString("range-key");
        if (key != null) {
            wheel.setRangeKey(key);
        }
    }

    private void applyStart(DateWheel wheel, AttributeMap attrs) {
        wheel.setStart(attrs.getString("start"));
    }

    private void applyEnd(DateWheel wheel, AttributeMap attrs) {
        wheel.setEnd(attrs.getString("end"));
    }

    /**
     * A list is copied into a new list and a single Integer is wrapped, so 3 becomes [3], and both
     * go to setValues. A String goes to setValue instead. Any other type, or no value, returns
     * early and leaves the wheel unchanged.
     */
    private void applyValue(DateWheel wheel, AttributeMap attrs) {
        Object value = attrs.getObject("value");
        List<Integer> values = new ArrayList<>();
        if (value instanceof List) {
            for (Integer i : ((List<Integer>) value)) {
                values.add(i);
            }
        } else if (value instanceof Integer) {
            values.add((Integer) value);
        } else if (value instanceof String) {
            wheel.setValue((String) value);
            return;
        } else {
            return;
        }
        wheel.setValues(values);
    }

    private void applyFields(DateWheel wheel, AttributeMap attrs) {
        // "day" is passed as the fallback for the fields attribute.
        wheel.setFields(attrs.getString("fields", "day"));
    }

    @Override
    public Object getProperty(DateWheel wheel, String key) {
        // Only "value" is read directly from the wheel; every other key goes to the superclass.
        switch (key) {
            case "value":
                return wheel.getValue();
        }

        return super.getProperty(wheel, key);
    }

    @Override
    public void applyAttributes(DateWheel wheel, AttributeMap attrs) {
        // Only keys present in the map are visited, in the map's own iteration order, so a helper
        // never runs for an attribute that was not supplied.
        for (String name : attrs.keySet()) {
            switch (name) {
                case "mode":
                    applyMode(wheel, attrs);
                    break;
                case "header-text":
                    applyHeaderText(wheel, attrs);
                    break;
                case "range":
                    applyRange(wheel, attrs);
                    break;
                case "range-key":
                    applyRangeKey(wheel, attrs);
                    break;
                case "value":
                    applyValue(wheel, attrs);
                    break;
                case "start":
                    applyStart(wheel, attrs);
                    break;
                case "end":
                    applyEnd(wheel, attrs);
                    break;
                case "fields":
                    applyFields(wheel, attrs);
                    break;
            }
        }
    }

    public void applyData(DateWheel wheel, AttributeMap attrs) {
        // Public so PickerComponent can route the bridged setData call here; it rebuilds columns
        // from the "data" key rather than "range".
        wheel.setData(PickerData.fromProperty(attrs, "data"));
    }

}
