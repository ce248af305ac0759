/*
 * Holds two fixed lookup tables. One maps keyboard type names to input-type bit combinations, and
 * the other maps confirm type names to input-method action codes. Forward lookups return null for
 * unknown names. The reverse name lookup scans for an exact value match.
 */
package com.dorrobex.ui.input.text;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import java.util.HashMap;
import java.util.Map;

public class KeyboardTypes {

    private static final HashMap<String, Integer> keyboardTypes = new HashMap<String, Integer>();
    private static final HashMap<String, Integer> confirmTypes;

    static {
        // The seven keyboard values differ from one another, so the reverse lookup finds at most
        // one name per value.
        keyboardTypes.put("default", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        keyboardTypes.put("decimal", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        keyboardTypes.put("email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        keyboardTypes.put("number", InputType.TYPE_CLASS_NUMBER);
        keyboardTypes.put("tel", InputType.TYPE_CLASS_PHONE);
        keyboardTypes.put("url", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        keyboardTypes.put("password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        confirmTypes = new HashMap<String, Integer>();
        // "default" and "return" share IME_NULL, so both mean no specific confirm action.
        confirmTypes.put("default", EditorInfo.IME_NULL);
        confirmTypes.put("send", EditorInfo.IME_ACTION_SEND);
        confirmTypes.put("search", EditorInfo.IME_ACTION_SEARCH);
        confirmTypes.put("next", EditorInfo.IME_ACTION_NEXT);
        confirmTypes.put("go", EditorInfo.IME_ACTION_GO);
        confirmTypes.put("done", EditorInfo.IME_ACTION_DONE);
        confirmTypes.put("return", EditorInfo.IME_NULL);
    }

    public static Integer getConfirmType(String confirmType) {
        return confirmTypes.get(confirmType);
    }

    /**
     * Needs exact equality with a stored value: a type with any extra bit added, such as
     * auto-correct on top of "default", yields null, as does a null input.
     */
    public static String getKeyboardTypeName(Integer inputType) {
        if (inputType != null) {
            for (Map.Entry<String, Integer> entry : keyboardTypes.entrySet()) {
                if (entry.getValue().equals(inputType))
                    return entry.getKey();
            }
        }
        return null;
    }

    public static Integer getKeyboardType(String keyboardType) {
        return keyboardTypes.get(keyboardType);
    }
}
