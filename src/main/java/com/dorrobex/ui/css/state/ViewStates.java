/*
 * Turns pseudo-state styles into Android state colours. Name order in NAMES fixes each state's
 * index, and STATE_SETS holds the matching drawable state sets in the same order.
 */
package com.dorrobex.ui.css.state;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.style.parse.BackgroundParser;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.util.ColorParser;

/**
 * Pseudo-state styles: index 0 active (pressed), 1 focus, 2 disabled, 3 checked, 4 selected. A
 * state's background colour goes to the view's BackgroundDrawable and its text colour to a
 * ColorStateList, so the view shows them while it is in that state.
 */
public class ViewStates {

    static final String[] NAMES = {"active", "focus", "disabled", "checked", "selected"};
    public static final int STATE_COUNT = NAMES.length;
    /**
     * The parallel arrays must keep the same order. The minus sign on state_enabled makes that set
     * match while the view is disabled.
     */
    private static final int[][] STATE_SETS = {
            {android.R.attr.state_pressed}, {android.R.attr.state_focused}, {-android.R.attr.state_enabled},
            {android.R.attr.state_checked}, {android.R.attr.state_selected}};

    /** The index of a pseudo-state name, or -1. */
    public static int indexOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static void applyIndexed(View view, int index, AttributeMap attrs) {
        // index comes from indexOf and must not be -1, or the array access throws.
        int[] state = STATE_SETS[index];
        String background = attrs.getString("backgroundColor");
        // backgroundColor is used when present; otherwise background is read. Nothing changes when
        // neither parses to a colour.
        Integer bgColor = ColorParser.parse(background != null ? background : attrs.getString("background"));
        if (bgColor != null) {
            BackgroundParser.obtainBackground(view, true).setStateColor(state, bgColor);
        }
        Integer color = ColorParser.parse(attrs.getString("color"));
        if (color != null && view instanceof TextView) {
            TextView tv = (TextView) view;
            int normal = tv.getTextColors().getDefaultColor();
            // The empty set matches any state, so it has to come second. Outside the state, the
            // view keeps the default colour it had before this call.
            tv.setTextColor(new ColorStateList(new int[][]{state, {}}, new int[]{color, normal}));
        }
    }

    /**
     * Shows the styles of an enabled-related state at once: the view's drawable state is
     * refreshed, so a state colour for state (e.g. -state_enabled) applies when flag is true.
     */
    public static void applyEnabled(ComponentContext context, View view, boolean flag, int state) {
        // Makes the view recompute its drawable state and pushes that state to the background, so
        // state colours show without waiting for the next state change.
        view.refreshDrawableState();
        if (view.getBackground() != null) {
            view.getBackground().setState(view.getDrawableState());
        }
    }
}
