/*
 * Maps string-keyed attributes onto an InputEditText and reads them back. The attribute, style and
 * Object entry points all cast the view to T and funnel into setProperty. setProperty first runs
 * the superclass style pass, then dispatches each key of the map to a private setter. The
 * getProperty overloads likewise funnel into one switch that falls back to the superclass for
 * unknown names. Most text-entry options live as bits of the view's input type, which are added
 * with OR or removed with AND-NOT; keyboard type names are translated through KeyboardTypes. The
 * static helpers show or hide the soft keyboard together with requesting or clearing focus.
 */
package com.dorrobex.ui.input.text;

import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.support.FocusStates;
import com.dorrobex.text.style2.TextViewStyler;
import com.evdavex.common.input.InputMethodHelper;
import com.evdavex.common.convert.BooleanParser;

import java.util.Arrays;

public class InputAttributes<T extends InputEditText> extends TextViewStyler {
    public InputAttributes(ComponentContext component) {
        super(component);
    }

    /**
     * Focus is requested first, so the view is the focused one when the input method helper is
     * asked to show the keyboard for it.
     */
    static void showKeyboard(TextView view) {
        view.requestFocus();
        InputMethodHelper.getInstance(view.getContext()).showSoftInput(view);
    }

    /**
     * Keeps every current bit except those in flags: current 0b0111 with flags 0b0010 becomes
     * 0b0101.
     */
    private void clearInputFlags(InputEditText view, int flags) {
        view.applyInputType(~flags & view.getInputType());
    }

    /**
     * True both focuses the view and shows the keyboard; false does nothing unless the view
     * currently holds focus.
     */
    static void setFocused(InputEditText view, boolean focused) {
        if (focused)
            showKeyboard(view);
        else
            hideKeyboard(view);
    }

    private void setInputFlag(InputEditText view, boolean flag, int value) {
        if (flag)
            addInputFlags(view, value);
        else
            clearInputFlags(view, value);
    }

    /**
     * Requires every bit of mask to be set, so a multi-bit mask 0b0110 against 0b0100 is false; a
     * zero mask always matches.
     */
    private boolean hasFlag(int flags, int mask) {
        return (flags & mask) == mask;
    }

    /**
     * The keyboard is hidden before focus is cleared, and nothing happens when the view is not
     * focused.
     */
    static void hideKeyboard(TextView view) {
        if (view.hasFocus()) {
            InputMethodHelper.getInstance(view.getContext()).hideSoftInput(view);
            view.clearFocus();
        }
    }

    /**
     * Only multi-line views are changed; the whole input type is overwritten with plain text
     * without suggestions, which drops any flags set earlier, and the confirm action is reset to
     * IME_NULL.
     */
    private void applySingleLine(InputEditText view) {
        if (!view.isMultiLine())
            return;

        view.setSingleLine(true);
        view.setConfirmAction(EditorInfo.IME_NULL);
        view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    private void addInputFlags(InputEditText view, int flags) {
        view.applyInputType(flags | view.getInputType());
    }

    private Object getAutoCorrect(InputEditText view) {
        return hasFlag(view.getInputType(), InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
    }

    private Object getAutoCapitalize(InputEditText view) {
        return hasFlag(view.getInputType(), InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    /**
     * Reads the keyboard input type rather than the full input type; a null type, or one lacking
     * any bit of the password variation, reports "text".
     */
    private Object getType(InputEditText view) {
        Integer inputType = view.getKeyboardInputType();
        if (inputType != null && hasFlag(inputType, InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            return "password";
        }
        return "text";
    }

    /**
     * Reverse lookup by exact value, so null comes back when the current keyboard bits match no
     * named type.
     */
    private String getKeyboardType(InputEditText view) {
        return KeyboardTypes.getKeyboardTypeName(view.getKeyboardInputType());
    }

    /**
     * Only a view with exactly one filter reports a length, which is the shape setMaxLength leaves
     * behind; before Lollipop, or with zero or several filters, the result is null.
     */
    private Object getMaxLength(InputEditText view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            InputFilter[] filters = view.getFilters();
            if (filters != null && filters.length == 1) {
                return ((InputFilter.LengthFilter) filters[0]).getMax();
            }
        }
        return null;
    }

    private void setValue(InputEditText view, AttributeMap attributes) {
        String text = attributes.getString("value");
        if (text == null)
            return;
        // Suppress listener callbacks while the value is set programmatically
        final FocusEventListener listener = view.getFocusEventListener();
        if (listener != null) {
            listener.setEnabled(false);
            setText(view, text);
            listener.setEnabled(true);
        } else {
            setText(view, text);
        }
        // A focused view gets its cursor after the new text, for example at 3 for "abc"; an
        // unfocused view's selection is left alone.
        if (view.isFocused()) {
            view.setSelection(view.getText().length());
        }
    }

    /**
     * Reports the pending state during a focus transition. A focused view that is losing focus
     * already counts as unfocused. An unfocused view that is gaining focus already counts as
     * focused.
     */
    private Object getFocused(InputEditText view) {
        return (view.hasFocus() && view.getFocusMode() != FocusStates.FocusMode.LOOSING) ||
                (!view.hasFocus() && view.getFocusMode() == FocusStates.FocusMode.GAINING);
    }

    /**
     * Replaces every existing filter with a single length filter; a missing value leaves the
     * filters unchanged.
     */
    private void setMaxLength(InputEditText view, AttributeMap attributes) {
        Integer maxLength = attributes.getInteger("maxlength");
        if (maxLength != null) {
            view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * The two flags move in opposite directions: true sets auto-correct and clears no-suggestions,
     * false clears auto-correct and sets no-suggestions.
     */
    private void setAutoCorrect(InputEditText view, AttributeMap attributes) {
        boolean value = attributes.getBoolean("autoCorrect");
        setInputFlag(view, value, InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        setInputFlag(view, !value, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    private void setAutoCapitalize(InputEditText view, AttributeMap attributes) {
        boolean value = attributes.getBoolean("autoCapitalize");
        setInputFlag(view, value, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    /**
     * When both spellings are present, the hyphenated key wins; a null value leaves auto-focus
     * unchanged.
     */
    private void setAutoFocus(InputEditText view, AttributeMap attributes) {
        String key = attributes.hasKey("auto-focus") ? "auto-focus" : "autofocus";
        Boolean value = attributes.getBoolean(key);
        if (value != null) {
            view.setAutoFocus(value);
        }
    }

    private void setHoldKeyboard(InputEditText view, AttributeMap attributes) {
        // The raw value is parsed by BooleanParser; a null result leaves the setting unchanged.
        Boolean value = BooleanParser.toBoolean(attributes.getValue("hold-keyboard"));
        if (value != null) {
            view.setHoldKeyboard(value);
        }
    }

    /**
     * The single-line conversion runs first, whatever the type value. "password" additionally
     * masks the shown characters through the password transformation. Types other than "password"
     * and "text" change nothing beyond that first step.
     */
    private void setType(InputEditText editText, AttributeMap attributes) {
        applySingleLine(editText);

        String type = attributes.getString("type");
        switch (type) {
            case "password":
                editText.applyInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
            case "text":
                editText.applyInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
        }
    }

    private void setKeyboardType(InputEditText editText, AttributeMap attributes) {
        // When both spellings are present, the hyphenated key wins.
        String key = attributes.hasKey("keyboard-type") ? "keyboard-type" : "keyboardType";
        String type = attributes.getString(key);
        if (type == null)
            return;


        // The old keyboard bits are removed before the new ones are added, so switching from
        // "number" to "email" does not leave the number class bits behind. An unknown name leaves
        // the old bits cleared and adds none.
        Integer oldType = editText.getKeyboardInputType();
        if (oldType != null)
            clearInputFlags(editText, oldType);

        Integer newType = KeyboardTypes.getKeyboardType(type);
        if (newType != null)
            addInputFlags(editText, newType);

    }

    private void setConfirmType(InputEditText editText, AttributeMap attributes) {
        String key = attributes.hasKey("confirm-type") ? "confirm-type" : "confirmType";
        String type = attributes.getString(key);
        if (type == null)
            return;

        // A name missing from the table falls back to IME_NULL, the same action as "default" or
        // "return".
        Integer confirmType = KeyboardTypes.getConfirmType(type);
        editText.setConfirmAction(confirmType != null ? confirmType : EditorInfo.IME_NULL);
    }

    private void setConfirmHold(InputEditText editText, AttributeMap attributes) {
        String key = attributes.hasKey("confirm-hold") ? "confirm-hold" : "confirmHold";
        // A null value, whether absent or not a boolean, leaves the confirm-hold setting as it is.
        Boolean value = attributes.getBoolean(key);
        if (value == null)
            return;

        editText.setConfirmHold(value);
    }

    private void setAdjustPosition(InputEditText editText, AttributeMap attributes) {
        Boolean value = attributes.getBoolean("adjust-position");
        if (value == null)
            return;

        editText.setAdjustPosition(value);
    }

    @Override
    public Object getProperty(View view, String name) {
        // Routes to the T overload, so a view that is not an InputEditText fails the cast here.
        return getProperty((T) view, name);
    }

    @Override
    public Object getProperty(TextView view, String name) {
        return getProperty((T) view, name);
    }

    protected Object getSelection(InputEditText view) {
        // A two-element list, start first; both are equal when there is only a cursor.
        return Arrays.asList(view.getSelectionStart(), view.getSelectionEnd());
    }

    /**
     * Both keyboard-type spellings read the same value; names not matched here go to the
     * superclass.
     */
    public Object getProperty(T view, String name) {
        switch (name) {
            case "type":
                return getType(view);
            case "focused":
                return getFocused(view);
            case "autoCapitalize":
                return getAutoCapitalize(view);
            case "autoCorrect":
                return getAutoCorrect(view);
            case "maxlength":
                return getMaxLength(view);
            case "keyboardType":
            case "keyboard-type":
                return getKeyboardType(view);
            case "selection":
                return getSelection(view);
            default:
                return super.getProperty(view, name);
        }
    }

    @Override
    public Object getProperty(Object view, String name) {
        return getProperty((T) view, name);
    }

    @Override
    public void applyAttributes(View view, AttributeMap update) {
        setProperty((T) view, update);
    }

    @Override
    protected void applyTextAlign(TextView view, AttributeMap attributes) {
        setTextAlign((T) view, attributes);
    }

    public void setProperty(T view, AttributeMap attributes) {
        // This calls the superclass applyStyles, not the override below, which routes back here.
        super.applyStyles(view, attributes);

        // Handlers run in the order keySet yields the keys. The cursor handlers ("value",
        // "selection", the two selection ends and "cursor") overwrite one another, so their
        // combined effect depends on that order. A map holding both spellings of a key runs the
        // same setter twice, each time reading the preferred spelling.
        for (String key : attributes.keySet()) {
            switch (key) {
                case "type":
                    setType(view, attributes);
                    break;
                case "value":
                    setValue(view, attributes);
                    break;
                case "focused":
                    Boolean value = attributes.getBoolean("focused");
                    // A value that is not a boolean leaves the focus as it is.
                    if (value != null)
                        setFocused(view, value);
                    break;
                case "auto-focus":
                case "autofocus":
                    setAutoFocus(view, attributes);
                    break;
                case "autoCapitalize":
                    setAutoCapitalize(view, attributes);
                    break;
                case "autoCorrect":
                    setAutoCorrect(view, attributes);
                    break;
                case "maxlength":
                    setMaxLength(view, attributes);
                    break;
                case "keyboardType":
                case "keyboard-type":
                    setKeyboardType(view, attributes);
                    break;
                case "confirmType":
                case "confirm-type":
                    setConfirmType(view, attributes);
                    break;
                case "confirmHold":
                case "confirm-hold":
                    setConfirmHold(view, attributes);
                    break;
                case "adjust-position":
                    setAdjustPosition(view, attributes);
                    break;
                case "hold-keyboard":
                    setHoldKeyboard(view, attributes);
                    break;
                case "selection":
                    setSelection(view, attributes);
                    break;
                case "selection-start":
                    setSelectionStart(view, attributes);
                    break;
                case "selection-end":
                    setSelectionEnd(view, attributes);
                    break;
                case "cursor":
                    setCursor(view, attributes);
                    break;
            }
        }
    }

    @Override
    public void applyAttributes(Object view, AttributeMap params) {
        setProperty((T) view, params);
    }

    @Override
    public void applyStyles(TextView view, AttributeMap update) {
        setProperty((T) view, update);
    }

    /**
     * A missing or unrecognised alignment leaves the gravity unchanged. Left and right also centre
     * the text vertically.
     */
    protected void setTextAlign(T view, AttributeMap style) {
        String alignment = style.getString("textAlign");
        if (alignment == null)
            return;
        int gravity;
        switch (alignment) {
            case "left":
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case "right":
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case "center":
                gravity = Gravity.CENTER;
                break;
            default:
                return;
        }
        view.setGravity(gravity);
    }

    /**
     * A missing or negative cursor is ignored; otherwise the selection collapses to that one
     * position.
     */
    protected void setCursor(InputEditText view, AttributeMap attributes) {
        Integer cursor = attributes.getInteger("cursor");
        if (cursor != null && cursor >= 0)
            view.setSelection(cursor);
    }

    /**
     * Moves only the start and keeps the current end: with the end at 5, a selection of 2 selects
     * 2 to 5.
     */
    protected void setSelection(InputEditText view, AttributeMap attributes) {
        Integer selection = attributes.getInteger("selection");

        if (selection != null && selection >= 0) {
            int selectionEnd = view.getSelectionEnd();
            view.setSelection(selection, selectionEnd);
        }
    }

    protected void setSelectionStart(InputEditText view, AttributeMap attributes) {
        Integer selectionStart = attributes.getInteger("selection-start");

        if (selectionStart != null && selectionStart >= 0) {
            int selectionEnd = view.getSelectionEnd();
            view.setSelection(selectionStart, selectionEnd);
        }
    }

    /**
     * Keeps the current start: with the start at 1, an end of 4 selects 1 to 4; a negative or
     * missing end is ignored.
     */
    protected void setSelectionEnd(InputEditText view, AttributeMap attributes) {
        Integer selectionEnd = attributes.getInteger("selection-end");

        if (selectionEnd != null && selectionEnd >= 0) {
            int selectionStart = view.getSelectionStart();
            view.setSelection(selectionStart, selectionEnd);
        }
    }
}
