/*
 * Applies and reads attributes on CompoundButton-based components. Each applyAttributes and
 * applyStyles overload casts the view to T and passes every attribute key to applyProperty.
 * applyProperty sends the keys checked, color, icon, selectedIcon, value and name to their
 * handlers and ignores any other key. The checked value, the value and the name are stored as view
 * tags under R.color keys. The icon images come through the context's image loader, and onLoad
 * puts each one into the view's StateBackground under the unchecked or checked state. getProperty
 * answers "checked" from the view's current state and passes every other name to ButtonComponent.
 */
package com.dorrobex.ui.checkable;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.core.load.ImageLoadCallback;
import com.dorrobex.ui.util.ColorParseException;
import com.dorrobex.ui.util.ColorParser;
import com.dorrobex.core.component.widget.button.ButtonComponent;
import com.dorrobex.engine.ui.widget.form.CheckStateProvider;
import com.dorrobex.engine.ui.graphics.drawable.ColorStateDrawable;
import com.dorrobex.engine.ui.graphics.drawable.StateBackground;
import com.chinaums.pppay.R;
import com.evdavex.core.graphics.ImageSource;
import com.evdavex.common.convert.BooleanParser;
import com.evdavex.common.util.StringUtil;

/**
 * 样式处理
 * 给按钮类组件设置属性
 *
 * @param <T> 按钮组件类型
 */
public class CompoundButtonProps<T extends CompoundButton> extends ButtonComponent {


    public CompoundButtonProps(ComponentContext context) {
        super(context);
    }

    /**
     * 设置组件的状态背景
     *
     * @param view          设置的组件
     * @param state         选中状态
     * @param drawableState 要设置的背景
     */
    private void setStateBackground(T view, int state, Drawable drawableState) {
        // Only a StateBackground background is updated, and the value returned by putStateDrawable
        // is set back as the view's background. With any other background the drawable is dropped.
        StateBackground background = getStateBackground(view);
        if (background != null) {
            view.setBackground(background.putStateDrawable(state, drawableState));
        }
    }

    /**
     * 加载图片
     *
     * @param view 组件
     * @param selectState 按钮状态
     * @param uri 图片路径
     */
    private void loadStateImage(final T view, final int selectState, String uri) {
        // The background changes only when the loader calls onLoad, so the view and state are
        // captured as finals for the callback.
        ImageSource source = ImageSource.from(uri);
        getContext().getImageLoader().load(source, new ImageLoadCallback() {
            @Override
            public void onLoad(Drawable drawable) {
                setStateBackground(view, selectState, drawable);
            }
        });
    }

    /**
     * 获取组件的状态背景
     *
     * @param view 组件
     * @return   背景
     */
    private StateBackground getStateBackground(View view) {
        Drawable drawable = view.getBackground();
        // Returns null for any other drawable, and also when the view has no background.
        return drawable instanceof StateBackground ? (StateBackground) drawable : null;
    }

    private void applyChecked(T view, AttributeMap attributes) {
        Boolean checked = BooleanParser.toBoolean(attributes.getValue("checked"));
        // The last applied checked value is cached in the view tag under the R.color.black key.
        // setChecked runs when the value differs from the view's current state; a value that is
        // not a boolean is ignored.
        if (checked != null && view.isChecked() != checked) {
            view.setChecked(checked);
            view.setTag(R.color.black, checked);
        }
    }

    private void applyColor(T view, AttributeMap attrs) {
        String color = attrs.getStringValue("color");
        // The -1 is always replaced by the parsed color. If parsing fails, the stack trace is
        // printed and the method returns without changing any color.
        int textColor = -1;
        try {
            textColor = ColorParser.parseColor(color);
        } catch (ColorParseException e) {
            e.printStackTrace();
            return;
        }

        StateBackground stateBg = getStateBackground(view);
        if (stateBg != null) {
            // Only the drawable registered for state_checked gets the color, and only when it is a
            // ColorStateDrawable.
            Drawable checkedDrawable = stateBg.getStateDrawable(android.R.attr.state_checked);
            if (checkedDrawable != null && checkedDrawable instanceof ColorStateDrawable) {
                boolean alternate = false;
                if (view instanceof CheckStateProvider) {
                    CheckStateProvider checkButton = (CheckStateProvider) view;
                    // A CheckStateProvider that reports button type 1 takes the color in its
                    // alternate slot. Any other type, or a view without the interface, takes it as
                    // the primary color. For example, type 1 with "#ff0000" calls
                    // setAlternateColor.
                    alternate = 1 == checkButton.getButtonType();
                }
                ColorStateDrawable target = (ColorStateDrawable) checkedDrawable;
                if (alternate) {
                    target.setAlternateColor(textColor);
                } else {
                    target.setPrimaryColor(textColor);
                }
            }
        }
    }

    private void applyIcon(T view, AttributeMap attributes) {
        String value = attributes.getStringValue("icon");
        if (value != null) {
            // The negated state_checked attribute stands for the unchecked state in Android state
            // sets, so "icon" is the unchecked image and "selectedIcon" the checked one.
            loadStateImage(view, -android.R.attr.state_checked, value);
        }
    }

    private void applySelectedIcon(T view, AttributeMap attributes) {
        String value = attributes.getStringValue("selectedIcon");
        if (value != null) {
            loadStateImage(view, android.R.attr.state_checked, value);
        }
    }

    private void applyValue(T view, AttributeMap attributes) {
        String value = attributes.getStringValue("value");
        // A value that StringUtil.isEmpty reports as empty is stored as "", so the tag holds a
        // string whenever this runs.
        if (StringUtil.isEmpty(value)) {
            value = "";
        }
        view.setTag(R.color.bg_red, value);
    }


    @Override
    public Object getProperty(View view, String name) {
        // Every getProperty overload funnels into the T version. The cast erases to
        // CompoundButton, so a view of another class throws ClassCastException at this call.
        return getProperty((T) view, name);
    }

    public Object getProperty(T view, String name) {
        Object result = null;
        if ("checked".equals(name)) {
            // Reads the live checked state and boxes it to Boolean, not the value cached in the
            // tag.
            result = view.isChecked();
        } else {
            result = super.getProperty(view, name);
        }
        return result;
    }


    @Override
    public Object getProperty(TextView view, String name) {
        return getProperty((T) view, name);
    }


    @Override
    public Object getProperty(Object view, String name) {
        return getProperty((T) view, name);
    }


    @Override
    public void applyAttributes(View view, AttributeMap attrs) {
        applyAttributes((T) view, attrs);
    }


    @Override
    public void applyAttributes(Button view, AttributeMap attributes) {
        applyAttributes((T) view, attributes);
    }

    public void applyAttributes(T view, AttributeMap attributes) {
        // The keys are handled in keySet iteration order, and each handler reads its own value
        // from the map again.
        for (String key : attributes.keySet()) {
            applyProperty(key, attributes, view);
        }
    }


    @Override
    public void applyAttributes(Object view, AttributeMap attributes) {
        applyAttributes((T) view, attributes);
    }

    /**
     * Keys match exactly and case-sensitively. Any key other than the six cases does nothing here
     * and is not passed on to ButtonComponent.
     */
    public void applyProperty(String key, AttributeMap attributes, T view) {
        switch (key) {
            case "checked":
                applyChecked(view, attributes);
                break;

            case "color":
                applyColor(view, attributes);
                break;

            case "icon":
                applyIcon(view, attributes);
                break;

            case "selectedIcon":
                applySelectedIcon(view, attributes);
                break;

            case "value":
                applyValue(view, attributes);
                break;

            case "name":
                // The form field name, under the R.color.gray_name tag key.
                view.setTag(R.color.gray_name, attributes.getStringValue("name"));
                break;

            default:
                break;
        }
    }


    @Override
    public void applyStyles(TextView view, AttributeMap attrs) {
        // Styles go through the same per-key dispatch as attributes.
        applyAttributes((T) view, attrs);
    }
}
