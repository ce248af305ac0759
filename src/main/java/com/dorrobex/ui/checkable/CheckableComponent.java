/*
 * One module class serves both tags, chosen by the radio flag at construction: the flag sets the
 * tag name and the view class made. Every view gets the same CompoundButtonProps handler. The
 * views call the static helpers initView and getState, so checkboxes and radios share their
 * drawing and state reading.
 */
package com.dorrobex.ui.checkable;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

import com.chinaums.pppay.R;
import com.dorrobex.engine.ui.data.FieldValue;
import com.dorrobex.engine.ui.graphics.drawable.ColorStateDrawable;
import com.dorrobex.engine.ui.graphics.drawable.StateBackground;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ViewModule;
import com.dorrobex.ui.handler.ComponentHandler2;

/**
 * Provides the "checkbox" and "radio" tags: a CheckBoxView or RadioView styled by
 * CompoundButtonProps.
 */
public class CheckableComponent extends ViewModule {

    private static final int GREEN = 0xff09bb07;

    /**
     * Fixed at construction; decides the tag name and which view class createView makes.
     */
    private final boolean radio;
    private final CompoundButtonProps props;

    public CheckableComponent(ComponentContext context, boolean radio) {
        super(context);
        this.radio = radio;
        // One handler shared by every view this module makes.
        this.props = new CompoundButtonProps(context);
    }

    @Override
    public String getName() {
        return radio ? "radio" : "checkbox";
    }

    @Override
    protected View createView(AttributeMap attributes) {
        return radio ? new RadioView(getContext()) : new CheckBoxView(getContext());
    }

    @Override
    public ComponentHandler2 getHandler(Object view) {
        // The view argument is not used; every view gets the same props.
        return props;
    }

    /**
     * The view draws no button of its own: its background is a StateBackground holding a
     * ColorStateDrawable per checked state. A checkbox's colour is its check mark (primary), a
     * radio's its fill (alternate).
     */
    static void initView(CompoundButton view, boolean round) {
        // A null button drawable removes the platform's own check mark or circle.
        view.setButtonDrawable(null);
        StateBackground background = new StateBackground();
        background.putStateDrawable(android.R.attr.state_checked,
                new ColorStateDrawable(round, round ? Color.WHITE : GREEN, round ? GREEN : Color.WHITE));
        // putStateDrawable returns the background, so the result of the second call is what
        // setBackground receives.
        view.setBackground(background.putStateDrawable(-android.R.attr.state_checked,
                new ColorStateDrawable(round, Color.TRANSPARENT, Color.WHITE)));
    }

    /**
     * A checked view gives its name (stored under R.color.gray_name) and its "value" (under
     * R.color.bg_red); else null.
     */
    static FieldValue getState(CompoundButton view) {
        // Unchecked views give nothing, so a form collecting states leaves them out.
        if (!view.isChecked()) {
            return null;
        }
        Object value = view.getTag(R.color.bg_red);
        // A missing value tag gives "", but a missing name tag gives a null name. The name tag
        // must hold a String, or the cast throws ClassCastException.
        return new FieldValue((String) view.getTag(R.color.gray_name), value != null ? value : "");
    }
}
