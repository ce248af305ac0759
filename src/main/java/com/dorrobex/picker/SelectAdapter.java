/*
 * Turns each string item into a padded, centred TextView whose colour and size come from two
 * fields. Either setter notifies the adapter's observers, so a wheel watching this adapter
 * rebuilds its rows with the new look.
 */
package com.dorrobex.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrobex.ui.style.parse.FontSizeValue;
import com.dorrobex.ui.util.PixelUtil;

/**
 * The items of a SelectWheel, each drawn as a centred text in the configured colour and size.
 */
public class SelectAdapter extends ArrayAdapter<String> {

    private int textColor = Color.BLACK;
    private float textSize = FontSizeValue.DEFAULT_SIZE;

    public SelectAdapter(Context context) {
        super(context, 0);
    }

    public void setTextColor(int color) {
        textColor = color;
        // Rows already built keep the old colour until an observer rebuilds them, and this call is
        // what starts that.
        notifyDataSetChanged();
    }

    public void setTextSize(FontSizeValue size) {
        textSize = size.getSize();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already a TextView; any other view, or null,
        // gets a fresh one.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        int padding = PixelUtil.dpToPxInt(8);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setText(getItem(position));
        text.setTextColor(textColor);
        // The size counts as scaled pixels, so the user's font scale applies on top of it.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return text;
    }
}
