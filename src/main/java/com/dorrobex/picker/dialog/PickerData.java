/*
 * Holds picker columns as lists of display values, plus optional header, start, end, default and
 * key strings that are only stored and returned. fromProperty turns an attribute holding a flat or
 * nested list into one or several columns. createDateRange and createTimeColumns generate year,
 * month and day columns or hour and minute columns.
 */
package com.dorrobex.picker.dialog;

import com.dorrobex.ui.AttributeMap;
import com.evdavex.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PickerData {

    /**
     * Each inner list is one wheel column, in display order.
     */
    private List<List<Object>> columns = new ArrayList<>();
    private String defaultValue;
    private String startValue;
    private String endValue;
    private String headerText;
    private String key;

    //key = range、data
    public static PickerData fromProperty(AttributeMap attrs, String key) {
        // The first element decides the shape: if it is a list, each element becomes its own
        // column; otherwise the whole list is one column. A null or empty attribute gives data
        // with no columns.
        PickerData data = new PickerData();

        List<Object> rangeList = attrs.getObjectList(key);
        if (rangeList != null && rangeList.size() > 0) {
            Object first = rangeList.get(0);
            if (first instanceof List) {//二维数组
                for (int i = 0, size = rangeList.size(); i < size; i++) {
                    data.addColumn((List<Object>) rangeList.get(i));
                }
            } else {//一维数组
                data.addColumn(rangeList);
            }
        }

        return data;
    }

    public static PickerData createDateRange(String fields, String start, String end) {
        // Empty bounds fall back to fixed default dates.
        if (StringUtil.isEmpty(start)) {
            start = "1900-01-01";
        }

        if (StringUtil.isEmpty(end)) {
            end = "2100-10-31";
        }

        final PickerData data = new PickerData();

        // "year" gives one column, "month" gives two, and any other value gives year, month and
        // day.
        int cols = 3;
        if (StringUtil.equal(fields, "year")) {
            cols = 1;
        } else if (StringUtil.equal(fields, "month")) {
            cols = 2;
        }

        for (int i = 0; i < cols; i++) {
            List<Object> column = new ArrayList<>();
            int startValue = 1;
            int endValue = 31;
            String text = "日";
            if (0 == i) {
                text = "年";
                // Only the part before the first dash is parsed, so start "2019-05-01" and end
                // "2021-12-31" give years 2019 to 2021. A non-numeric year makes Integer.parseInt
                // throw.
                String[] startValues = start.split("-");
                String[] endValues = end.split("-");
                startValue = Integer.parseInt(startValues[0]);
                endValue = Integer.parseInt(endValues[0]);
            } else if (1 == i) {
                // Months always run 1 to 12 and days always run 1 to 31, whatever the bounds or
                // month.
                endValue = 12;
                text = "月";
            }
            for (int value = startValue; value <= endValue; value++) {
                // Values under 10 get a leading zero, then the unit suffix is added, so month 5
                // becomes "05" plus the month character.
                column.add(value < 10 ? ("0" + value) + text : value + text);
            }
            data.addColumn(column);
        }

        return data;
    }

    public static PickerData createTimeColumns() {
        PickerData data = new PickerData();
        for (int i = 0; i < 2; i++) {
            List column = new ArrayList<>();
            // Column 0 holds 24 hours and column 1 holds 60 minutes.
            int count = i == 0 ? 24 : 60;
            for (int j = 0; j < count; j++) {
                // Values under 10 are zero-padded Strings, while the rest stay Integers, so a
                // column holds "09" then 10.
                column.add(j < 10 ? ("0" + j) : j);
            }
            data.addColumn(column);
        }
        return data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void addColumn(List<Object> column) {
        // The list is stored as given, so later changes to it show up in the columns.
        columns.add(column);
    }

    public List<List<Object>> getColumns() {
        return columns;
    }

    public void setStartValue(String startValue) {
        this.startValue = startValue;
    }

    public List<Object> getFirstColumn() {
        // Throws when there are no columns, such as after fromProperty on an empty attribute.
        return columns.get(0);
    }

    public void setEndValue(String endValue) {
        this.endValue = endValue;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getStartValue() {
        return startValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getEndValue() {
        return endValue;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

}
