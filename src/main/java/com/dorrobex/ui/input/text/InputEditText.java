/*
 * Wraps an EditText with the state an input needs across attach, focus and keyboard changes. A
 * focus request made before the view is attached is remembered in focusMode and replayed in
 * onAttachedToWindow by showing the keyboard. onFocusChanged then resets that mode, sets the
 * window's soft-input mode or hides the keyboard, and passes the change on to the focus-type
 * listeners. The keyboard type is kept apart from the live input type, so it can be read back
 * without the multi-line flag.
 */
package com.dorrobex.ui.input.text;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.TransformationMethod;
import android.view.WindowManager;
import android.widget.EditText;

import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.support.FocusStates;
import com.dorrobex.ui.style.ViewUtils;
import com.evdavex.common.input.InputMethodHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The EditText of an "input". It keeps the keyboard type last applied, the focus transition, the
 * input's keyboard options (auto-focus, hold-keyboard, confirm-hold, adjust-position) and the
 * listeners of its events: focus-type listeners (one per event name), the confirm holder (its
 * editor-action handler, there from the start) and one keyboard-height listener.
 */
public class InputEditText extends EditText {

    /**
     * The framework context, which the listeners reach through getFrameworkContext to find the
     * event callback and the focus controller.
     */
    private final ComponentContext context;
    private final ConfirmHolder confirmHolder;
    private final List<FocusEventListener> focusEventListeners = new ArrayList<>();
    private KeyboardHeightListener keyboardHeightListener;
    private Integer keyboardInputType;
    /**
     * NONE once a focus change has landed while attached; GAINING while a focus request waits for
     * attachment; LOOSING from clearFocus until the focus change that follows resets it.
     */
    private FocusStates.FocusMode focusMode = FocusStates.FocusMode.NONE;
    private boolean autoFocus;
    private boolean holdKeyboard;
    private boolean confirmHold;
    /**
     * True by default, so a focused input pans the window to stay visible; false leaves the window
     * as it is.
     */
    private boolean adjustPosition = true;

    public InputEditText(ComponentContext context) {
        super(context.getContext());
        this.context = context;
        this.confirmHolder = new ConfirmHolder(this);
        // The confirm holder is installed only here; callers just switch it on and off through
        // getConfirmHolder.
        setOnEditorActionListener(confirmHolder);
        // single-line text on the default keyboard until the attributes say otherwise
        setSingleLine(true);
        applyInputType(KeyboardTypes.getKeyboardType("default"));
    }

    public ComponentContext getFrameworkContext() {
        return context;
    }

    /**
     * Sets the input type and records it as the keyboard type, keeping the typeface, the
     * transformation (password masking) and multi-line mode that setInputType would reset.
     */
    public void applyInputType(int type) {
        Typeface typeface = getTypeface();
        TransformationMethod transformation = getTransformationMethod();
        // isMultiLine reads the current type before it is replaced, so an input that is multi-line
        // now gets the multi-line flag ORed into the new type.
        setInputType(isMultiLine() ? type | InputType.TYPE_TEXT_FLAG_MULTI_LINE : type);
        setTypeface(typeface);
        setTransformationMethod(transformation);
        // The type is recorded without any multi-line flag added above.
        keyboardInputType = type;
    }

    /** The input type last applied through applyInputType (the default keyboard's at first). */
    public Integer getKeyboardInputType() {
        return keyboardInputType;
    }

    public boolean isMultiLine() {
        // Multi-line counts only for the text class with the multi-line flag set.
        return (getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && (getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
    }

    public void setConfirmAction(int imeAction) {
        setImeOptions(imeAction);
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        // While detached, the keyboard waits for onAttachedToWindow, which checks autoFocus.
        if (autoFocus && isAttachedToWindow()) {
            showKeyboard();
        }
    }

    public void setHoldKeyboard(boolean holdKeyboard) {
        this.holdKeyboard = holdKeyboard;
    }

    public void setConfirmHold(boolean confirmHold) {
        this.confirmHold = confirmHold;
    }

    public boolean isConfirmHold() {
        return confirmHold;
    }

    public void setAdjustPosition(boolean adjustPosition) {
        this.adjustPosition = adjustPosition;
    }

    public FocusStates.FocusMode getFocusMode() {
        return focusMode;
    }

    public ConfirmHolder getConfirmHolder() {
        return confirmHolder;
    }

    public FocusEventListener getFocusEventListener() {
        // The first listener still held in order of addition, or null when there is none.
        return focusEventListeners.isEmpty() ? null : focusEventListeners.get(0);
    }

    /** The listener of one event, or null. */
    public FocusEventListener getFocusEventListener(String eventName) {
        for (FocusEventListener listener : focusEventListeners) {
            if (listener.getEventName().equals(eventName)) {
                return listener;
            }
        }
        return null;
    }

    /** Adds the listener, replacing one for the same event. */
    public void setFocusEventListener(FocusEventListener listener) {
        // Walks backwards so that removing an entry does not shift the ones still to be checked;
        // after the add, one listener per event name remains.
        for (int i = focusEventListeners.size() - 1; i >= 0; i--) {
            if (focusEventListeners.get(i).getEventName().equals(listener.getEventName())) {
                focusEventListeners.remove(i);
            }
        }
        focusEventListeners.add(listener);
    }

    public void removeFocusEventListener(FocusEventListener listener) {
        focusEventListeners.remove(listener);
    }

    public KeyboardHeightListener getKeyboardHeightListener() {
        return keyboardHeightListener;
    }

    public void setKeyboardHeightListener(KeyboardHeightListener listener) {
        this.keyboardHeightListener = listener;
    }

    public void removeKeyboardHeightListener(KeyboardHeightListener listener) {
        if (keyboardHeightListener == listener) {
            keyboardHeightListener = null;
        }
    }

    /** The line height a lineHeight gave every line, else the font's. */
    @Override
    public int getLineHeight() {
        Integer lineHeight = ViewUtils.getLineHeight(this);
        return lineHeight != null ? lineHeight : super.getLineHeight();
    }

    /** A focus request the view cannot take yet (not attached) stays GAINING until it is attached. */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean taken = super.requestFocus(direction, previouslyFocusedRect);
        // A refused request, or one made while detached, leaves GAINING behind, and
        // onAttachedToWindow then retries through showKeyboard.
        if (!taken || !isAttachedToWindow()) {
            focusMode = FocusStates.FocusMode.GAINING;
        }
        return taken;
    }

    @Override
    public void clearFocus() {
        // Checked before super.clearFocus drops focus; when the view is attached, the focus change
        // that follows overwrites LOOSING.
        if (isFocused()) {
            focusMode = FocusStates.FocusMode.LOOSING;
        }
        super.clearFocus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFocus || focusMode == FocusStates.FocusMode.GAINING) {
            showKeyboard();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // While detached, the mode is kept, so a pending GAINING survives until attachment.
        if (isAttachedToWindow()) {
            focusMode = FocusStates.FocusMode.NONE;
        }
        // Only an Activity context has a window to adjust; with any other context the soft-input
        // mode is left alone.
        if (focused && getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(adjustPosition
                    ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else if (!focused && !holdKeyboard) {
            // holdKeyboard keeps the keyboard up when focus leaves this input.
            InputMethodHelper.getInstance(getContext()).hideSoftInput(this);
        }
        // Iterates over a copy so a listener may add or remove listeners while the change is
        // dispatched.
        for (FocusEventListener listener : new ArrayList<>(focusEventListeners)) {
            listener.onFocusChanged(focused);
        }
    }

    private void showKeyboard() {
        // Cleared first: if requestFocus is refused again, the override sets GAINING anew for the
        // next attachment.
        focusMode = FocusStates.FocusMode.NONE;
        requestFocus();
        InputMethodHelper.getInstance(getContext()).showSoftInput(this);
    }
}
