/*
 * Builds component trees with ComponentBuilder under a fresh Activity. The context listener
 * records every event as a "nodeId event [data]" string, so tests can compare the exact content
 * and order of form, button, checkbox and radio events. The tests cover submit collecting checked
 * named inputs, reset clearing them, a submit button outside any form doing nothing, and enabling
 * events per button. They also read checkbox and radio colours and icons back through
 * StateBackground. JUnit creates a new instance for each test, and setUp gives each one a new
 * context and an empty events list.
 */
package com.dorrobex.view.form;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.dorrobex.engine.ui.graphics.drawable.StateBackground;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.module.ModuleBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormComponentTest {

    private ComponentContext ctx;
    /**
     * Filled by the listener in call order. Data is appended only when it is non-null, so a reset
     * with no data records just "f reset".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        ctx = new ComponentContext(Robolectric.buildActivity(Activity.class).setup().get());
        ctx.setListener(new ComponentContext.Listener() {
            @Override
            public void onEvent(String nodeId, String event, Object data) {
                events.add(nodeId + " " + event + (data != null ? " " + data : ""));
            }

            @Override
            public Object onCommand(int command, AttributeMap params) {
                // No command is used by these tests, so every command gets null.
                return null;
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private <V extends View> V find(String id, Class<V> type) {
        return ctx.getViewFinder().find(id, type);
    }

    /**
     * Wraps the given children JSON in a root view with id root and makes it the activity content,
     * so the views are attached. A second call replaces the content, as the last test does.
     */
    private void build(String children) throws Exception {
        View root = ComponentBuilder.createTree(ctx, null, new AttributeMap("{\"type\":\"view\",\"id\":\"root\",\"children\":[" + children + "]}"));
        ((Activity) ctx.getContext()).setContentView(root);
    }

    @Test
    public void submitSendsCheckedValuesResetClearsThemAButtonOutsideDoesNothing() throws Exception {
        // The form holds c1 (checked), c2 (unchecked), radio r (checked through the string
        // "true"), a submit button and a reset button. The button out is a submit button placed
        // outside the form.
        build("{\"type\":\"form\",\"id\":\"f\",\"events\":[\"submit\",\"reset\"],\"children\":["
                + "{\"type\":\"checkbox\",\"id\":\"c1\",\"attributes\":{\"name\":\"agree\",\"value\":\"yes\",\"checked\":true}},"
                + "{\"type\":\"checkbox\",\"id\":\"c2\",\"attributes\":{\"name\":\"news\",\"value\":\"n\"}},"
                + "{\"type\":\"radio\",\"id\":\"r\",\"attributes\":{\"name\":\"size\",\"value\":\"L\",\"checked\":\"true\"}},"
                + "{\"type\":\"button\",\"id\":\"ok\",\"attributes\":{\"type\":\"submit\",\"text\":\"OK\"}},"
                + "{\"type\":\"button\",\"id\":\"clear\",\"attributes\":{\"type\":\"reset\"}}]},"
                + "{\"type\":\"button\",\"id\":\"out\",\"attributes\":{\"type\":\"submit\"}}");
        Button ok = find("ok", Button.class);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        // Only checked inputs appear, keyed by name with their value: agree=yes and size=L. news
        // is absent because c2 is unchecked, and the string "true" counted as checked for r.
        assertEquals(Arrays.asList("f submit {\"value\":{\"agree\":\"yes\",\"size\":\"L\"}}"), events);
        find("clear", Button.class).performClick();
        assertFalse(find("c1", CompoundButton.class).isChecked());
        assertFalse(find("r", CompoundButton.class).isChecked());
        // The reset event carries no data, so it is recorded without a suffix.
        assertEquals("f reset", events.get(1));
        find("out", Button.class).performClick();
        // The submit button outside the form adds no event, so the count stays at 2.
        assertEquals(2, events.size());
        // checked again after the reset: the value is applied against the view's own state
        ModuleBase checkbox = ctx.getRegistry().getModule("checkbox");
        checkbox.update("c1", find("c1", View.class), AttributeMap.of("checked", true));
        assertTrue(find("c1", CompoundButton.class).isChecked());
    }

    @Test
    public void submitButtonWithClickEventsSubmitsAndReportsEachEnabledOne() throws Exception {
        // The submit button also subscribes to its own click and tap events, so one press reports
        // both the form submission and the button's events.
        build("{\"type\":\"form\",\"id\":\"f\",\"events\":[\"submit\"],\"children\":["
                + "{\"type\":\"checkbox\",\"id\":\"c\",\"attributes\":{\"name\":\"agree\",\"value\":\"yes\",\"checked\":true}},"
                + "{\"type\":\"button\",\"id\":\"sub\",\"attributes\":{\"type\":\"submit\"},\"events\":[\"click\",\"tap\"]}]}");
        Button sub = find("sub", Button.class);
        sub.performClick();
        // The order is pinned: the form's submit comes first, then the button's click, then tap.
        assertEquals(Arrays.asList("f submit {\"value\":{\"agree\":\"yes\"}}", "sub click", "sub tap"), events);
        // setEvent with false turns off only tap. click is still reported and the form still
        // submits.
        ctx.getRegistry().getModule("button").setEvent("sub", sub, "tap", false);
        events.clear();
        sub.performClick();
        assertEquals(Arrays.asList("f submit {\"value\":{\"agree\":\"yes\"}}", "sub click"), events);
    }

    @Test
    public void checkboxAndRadioTakeCheckedColorIconsAndValue() throws Exception {
        File icon = new File(ctx.getContext().getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        build("{\"type\":\"checkbox\",\"id\":\"c\",\"attributes\":{\"checked\":true,\"color\":\"#ff0000\",\"value\":\"v\"}},"
                + "{\"type\":\"radio\",\"id\":\"r\",\"attributes\":{\"color\":\"#0000ff\",\"icon\":\"" + icon.getPath()
                + "\",\"selectedIcon\":\"file://" + icon.getPath() + "\"}}");
        ModuleBase checkbox = ctx.getRegistry().getModule("checkbox");
        CompoundButton c = find("c", CompoundButton.class);
        CompoundButton r = find("r", CompoundButton.class);
        assertEquals(true, checkbox.getAttribute(c, "checked"));
        assertEquals(false, ctx.getRegistry().getModule("radio").getAttribute(r, "checked"));
        StateBackground cb = (StateBackground) c.getBackground();
        // The drawable for the checked state holds the checkbox colour in its primaryColor field,
        // which is read by reflection.
        assertEquals(Color.RED, (int) ReflectionHelpers.getField(cb.getStateDrawable(android.R.attr.state_checked), "primaryColor"));
        c.performClick();
        assertEquals(false, checkbox.getAttribute(c, "checked"));
        // The icons arrive asynchronously. The loop polls up to 100 times with 20 ms sleeps (about
        // 2 s), idling the main looper each time, until the checked drawable becomes a
        // BitmapDrawable.
        for (int i = 0; i < 100 && !(((StateBackground) r.getBackground()).getStateDrawable(android.R.attr.state_checked) instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StateBackground rb = (StateBackground) r.getBackground();
        assertTrue(rb.getStateDrawable(android.R.attr.state_checked) instanceof BitmapDrawable);
        // A negated state attribute selects the drawable for the unchecked state, as in Android
        // state sets, so the plain icon is checked here.
        assertTrue(rb.getStateDrawable(-android.R.attr.state_checked) instanceof BitmapDrawable);
        // the radio's colour is its fill (alternate): recolouring needs the drawn checked state
        build("{\"type\":\"radio\",\"id\":\"r2\",\"attributes\":{\"color\":\"#0000ff\"}}");
        StateBackground r2 = (StateBackground) find("r2", View.class).getBackground();
        // For a radio, the colour is stored in alternateColor rather than primaryColor.
        assertEquals(Color.BLUE, (int) ReflectionHelpers.getField(r2.getStateDrawable(android.R.attr.state_checked), "alternateColor"));
    }
}
