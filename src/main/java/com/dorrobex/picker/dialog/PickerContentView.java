/*
 * Builds the whole view in its constructor: first a horizontal bar whose title takes the space
 * between the two buttons, then a row of NumberPicker wheels that share the width equally, each
 * limited to its own column's rows. The wheels are kept in column order so that confirm can read
 * one value per column. Both paths end by dismissing the dialog and then calling the listener.
 */
package com.dorrobex.picker.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.util.PixelUtil;

import java.util.List;

/**
 * The body of a PickerDialog: a bar with cancel, the header text and confirm, over one wheel per
 * column of the PickerData. Confirm reports the selected rows, cancel (and back) reports cancel;
 * both then dismiss the dialog.
 */
public class PickerContentView extends LinearLayout {

    public interface Listener {
        void onConfirm(int[] rows);

        void onCancel();
    }

    private static final int CONTENT_HEIGHT_DP = 260;

    private final PickerDialog dialog;
    private final Listener listener;
    private final NumberPicker[] wheels;

    public PickerContentView(Context context, PickerDialog dialog, PickerData data, List<Integer> rows, Listener listener) {
        super(context);
        this.dialog = dialog;
        this.listener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> hide());
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(data.getHeaderText());
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> confirm());
        bar.addView(cancel);
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        addView(bar);

        LinearLayout columns = new LinearLayout(context);
        List<List<Object>> lists = data.getColumns();
        wheels = new NumberPicker[lists.size()];
        for (int i = 0; i < wheels.length; i++) {
            List<Object> column = lists.get(i);
            String[] texts = new String[column.size()];
            for (int j = 0; j < texts.length; j++) {
                Object item = column.get(j);
                // A map item shows the value under the data's key when a key is set; everything
                // else, including maps when there is no key, shows its string form.
                texts[j] = item instanceof AttributeMap && data.getKey() != null
                        ? ((AttributeMap) item).getString(data.getKey()) : String.valueOf(item);
            }
            NumberPicker wheel = new NumberPicker(context);
            // Blocking descendant focus keeps the picker's inner text field from taking focus for
            // typing.
            wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            // An empty column skips the range, texts and value, so the wheel keeps its defaults.
            if (texts.length > 0) {
                wheel.setMinValue(0);
                wheel.setMaxValue(texts.length - 1);
                wheel.setDisplayedValues(texts);
                Integer row = rows != null && i < rows.size() ? rows.get(i) : null;
                // The requested row is clamped into the column: a row of 5 with 3 texts shows row
                // 2, and a missing or null entry shows row 0.
                wheel.setValue(row != null ? Math.max(0, Math.min(row, texts.length - 1)) : 0);
            }
            // Wrapping is off, so the first and last rows are the ends of the wheel.
            wheel.setWrapSelectorWheel(false);
            wheels[i] = wheel;
            columns.addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Height 0 with weight 1 lets the wheels fill whatever height the bar leaves.
        addView(columns, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public int getContentHeight() {
        // A fixed 260 dp converted to pixels, whatever the number of columns.
        return PixelUtil.dpToPxInt(CONTENT_HEIGHT_DP);
    }

    private void confirm() {
        int[] rows = new int[wheels.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = wheels[i].getValue();
        }
        // The dialog is dismissed before the listener runs, the same order as in hide.
        dialog.dismiss();
        listener.onConfirm(rows);
    }

    /** The cancel path (cancel button and back). */
    public void hide() {
        dialog.dismiss();
        listener.onCancel();
    }
}
