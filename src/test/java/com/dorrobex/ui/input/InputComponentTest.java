/*
 * Tests the "input" module on a ComponentContext built directly on a plain Activity. Its listener
 * records each event as "node event data", returns null for commands and ignores errors. build
 * places one input, with focus, blur and confirm events, under a root view. The tests check how
 * attributes map onto EditText input type, filters, IME options and hint, what getAttribute reads
 * back, the KeyboardTypes name mapping, and the rules for later updates of value, keyboard and
 * confirm type.
 */
package com.dorrobex.ui.input;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.input.text.KeyboardTypes;
import com.dorrobex.ui.module.ModuleBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InputComponentTest {

    private ComponentContext ctx;
    /**
     * JUnit makes a fresh instance for each test, so the event list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private ModuleBase input;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ctx = new ComponentContext(activity);
        ctx.setListener(new ComponentContext.Listener() {
            @Override
            public void onEvent(String nodeId, String event, Object data) {
                // The data is appended through its string form, which is the JSON the assertions
                // expect.
                events.add(nodeId + " " + event + " " + data);
            }

            @Override
            public Object onCommand(int command, AttributeMap params) {
                return null;
            }

            @Override
            public void onError(String message) {
            }
        });
        input = ctx.getRegistry().getModule("input");
    }

    private EditText build(String attributes) throws Exception {
        View root = ComponentBuilder.createTree(ctx, null, new AttributeMap("{\"type\":\"view\",\"id\":\"root\",\"children\":["
                + "{\"type\":\"input\",\"id\":\"i\",\"events\":[\"focus\",\"blur\",\"confirm\"],\"attributes\":" + attributes + "}]}"));
        ((Activity) ctx.getContext()).setContentView(root);
        return ctx.getViewFinder().find("i", EditText.class);
    }

    @Test
    public void inputAppliesAttributesReadsPropertiesAndSendsEvents() throws Exception {
        // A password type keeps the text class and adds a password transformation; maxlength
        // becomes the first input filter and confirm-type send sets IME_ACTION_SEND.
        EditText i = build("{\"type\":\"password\",\"value\":\"secret\",\"maxlength\":10,\"confirm-type\":\"send\","
                + "\"placeholder\":\"pw\",\"autoCorrect\":false,\"cursor\":3,\"selection\":1}");
        assertEquals("secret", i.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT, i.getInputType() & InputType.TYPE_MASK_CLASS);
        assertTrue(i.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(10, ((InputFilter.LengthFilter) i.getFilters()[0]).getMax());
        assertEquals(EditorInfo.IME_ACTION_SEND, i.getImeOptions());
        assertEquals("pw", i.getHint().toString());
        // autoCorrect false turns on the no-suggestions flag.
        assertTrue((i.getInputType() & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0);
        assertEquals("password", input.getAttribute(i, "type"));
        assertEquals(10, input.getAttribute(i, "maxlength"));
        assertEquals("password", input.getAttribute(i, "keyboardType"));
        // selection 1 and cursor 3 read back as [1, 3], start then end.
        assertEquals(Arrays.asList(1, 3), input.getAttribute(i, "selection"));
        assertEquals("secret", input.getAttribute(i, "value"));

        // Both hyphenated and camel-case keys are accepted; number replaces the whole input type,
        // password flags included.
        input.update("i", i, AttributeMap.of("keyboard-type", "number"));
        assertEquals("number", input.getAttribute(i, "keyboardType"));
        assertEquals(InputType.TYPE_CLASS_NUMBER, i.getInputType());

        input.invoke(i, "focus", null, null);
        assertTrue(i.hasFocus());
        // outside touch mode (Robolectric) the window gives focus back to its only input after a blur
        input.invoke(i, "blur", null, null);
        i.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The first two events have a fixed order; refocus may add more, so confirm is searched
        // among the rest.
        assertEquals(Arrays.asList("i focus {\"value\":\"secret\"}", "i blur {\"value\":\"secret\"}"), events.subList(0, 2));
        assertTrue(events.subList(2, events.size()).contains("i confirm {\"value\":\"secret\"}"));
        // The bridge object's text lists the input's methods, such as focus.
        assertTrue(String.valueOf(input.getAttribute(i, "bridge-object")).contains("focus"));
    }

    @Test
    public void anInputIsSingleLineTextAndKeyboardTypeAloneGivesThatKeyboard() throws Exception {
        // Empty attributes still give one line and the "default" keyboard.
        EditText i = build("{}");
        assertEquals(1, input.getAttribute(i, "maxLines"));
        assertEquals("default", input.getAttribute(i, "keyboardType"));
        EditorInfo info = new EditorInfo();
        i.onCreateInputConnection(info);
        // imeOptions lack IME_FLAG_NO_ENTER_ACTION, so the keyboard's enter key keeps its action.
        assertEquals(0, info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        input.update("i", i, AttributeMap.of("keyboardType", "number"));
        assertEquals("number", input.getAttribute(i, "keyboardType"));
        assertEquals(InputType.TYPE_CLASS_NUMBER, i.getInputType());
    }

    @Test
    public void keyboardAndConfirmTypesAndValueRules() throws Exception {
        // A name comes back only for an exact input type; extra flags or null give null.
        assertEquals("tel", KeyboardTypes.getKeyboardTypeName(InputType.TYPE_CLASS_PHONE));
        assertNull(KeyboardTypes.getKeyboardTypeName(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
        assertNull(KeyboardTypes.getKeyboardTypeName(null));
        // Every named type maps to an input type and back to the same name.
        for (String name : new String[]{"default", "decimal", "email", "number", "tel", "url", "password"}) {
            assertEquals(name, KeyboardTypes.getKeyboardTypeName(KeyboardTypes.getKeyboardType(name)));
        }
        EditText i = build("{\"type\":\"text\",\"keyboard-type\":\"number\",\"confirm-type\":\"go\"}");
        // confirm-type go sets IME_ACTION_GO.
        assertEquals(EditorInfo.IME_ACTION_GO, i.getImeOptions());
        // the old keyboard's bits are cleared: number then tel gives tel, not number|tel
        input.update("i", i, AttributeMap.of("keyboardType", "tel"));
        assertEquals(InputType.TYPE_CLASS_PHONE, i.getInputType());
        // An unknown confirm type and "return" both leave IME_NULL.
        input.update("i", i, AttributeMap.of("confirmType", "nonsense"));
        assertEquals(EditorInfo.IME_NULL, i.getImeOptions());
        input.update("i", i, AttributeMap.of("confirm-type", "return"));
        assertEquals(EditorInfo.IME_NULL, i.getImeOptions());
        // keys after "value" still apply; the same value again restores the text the user changed
        input.update("i", i, new AttributeMap("{\"value\":\"ab\",\"maxlength\":4}"));
        assertEquals(4, input.getAttribute(i, "maxlength"));
        // Stands in for a user edit, so re-sending the same value can be seen to restore "ab".
        i.setText("abc");
        input.update("i", i, AttributeMap.of("value", "ab"));
        assertEquals("ab", i.getText().toString());
    }
}
