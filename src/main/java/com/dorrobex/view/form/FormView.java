/*
 * Form container that gathers values from descendant views offering CheckStateProvider and emits
 * them as a "submit" event, or clears them and emits "reset". Each event goes out only when its
 * flag was switched on by FormComponent and the runtime's event manager has an emitter for this
 * view. Both flags start false, so nothing is emitted until they are set.
 */
package com.dorrobex.view.form;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.util.ViewUtil;
import com.dorrobex.ui.callback.EventCallback;
import com.dorrobex.engine.ui.widget.form.CheckStateProvider;
import com.dorrobex.engine.ui.widget.form.FormControl;
import com.dorrobex.engine.ui.data.EventParams;
import com.dorrobex.engine.ui.data.FieldValue;
import com.dorrobex.engine.ui.data.ValueMap;
import com.dorrobex.ui.touch.OrderedContainer;

public class FormView extends OrderedContainer implements FormControl {
    private boolean submitEnabled;
    private boolean resetEnabled;

    public FormView(ComponentContext frameworkContext) {
        super(frameworkContext);
    }

    /**
     * Walks every descendant via ViewUtil.forEach starting from this view and puts each provider's
     * field name and value into a fresh map.
     */
    private ValueMap collectValues(final ViewGroup viewGroup) {
        final ValueMap values = new ValueMap();
        ViewUtil.forEach(this, new ViewUtil.ViewVisitor<View>(View.class) {
            @Override
            public void visit(View view) {
                if (view instanceof CheckStateProvider) {
                    FieldValue state = ((CheckStateProvider) view).getState();
                    // A provider whose state is null adds no entry.
                    if (state != null) {
                        values.put(state.name, state.value);
                    }
                }
            }
        });
        return values;
    }

    private void resetChildren() {
        ViewUtil.forEach(this, new ViewUtil.ViewVisitor<View>(View.class) {
            @Override
            public void visit(View view) {
                if (view instanceof CheckStateProvider) {
                    ((CheckStateProvider) view).reset();
                }
            }
        });
    }

    @Override
    public void submit() {
        // With submit disabled the call returns before any values are collected.
        if (!submitEnabled) {
            return;
        }
        // No emitter means no listener is attached, so the call ends silently.
        EventCallback emitter = getRuntime().getEventManager().getEmitter(this);
        if (emitter == null) {
            return;
        }
        EventParams params = new EventParams();
        // The collected map is sent under the key "value".
        params.put("value", collectValues(this));
        emitter.dispatch("submit", params);
    }

    public void setSubmitEnabled(boolean submitEnabled) {
        this.submitEnabled = submitEnabled;
    }

    @Override
    public void reset() {
        // Children are cleared before the flag check, so fields reset even when no reset event
        // will be emitted.
        resetChildren();
        if (!resetEnabled) {
            return;
        }
        EventCallback emitter = getRuntime().getEventManager().getEmitter(this);
        if (emitter == null) {
            return;
        }
        // The reset event carries no parameters.
        emitter.dispatch("reset");
    }

    public void setResetEnabled(boolean resetEnabled) {
        this.resetEnabled = resetEnabled;
    }

}
