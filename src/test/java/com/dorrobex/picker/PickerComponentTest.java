/*
 * Tests the picker component end to end. A picker node is built into an activity, and tapping it
 * opens a PickerDialog. The NumberPicker wheels and buttons inside that dialog's window are found
 * by walking its decor view. Values are set on the wheels directly and a button is pressed. The
 * result is checked both in the events recorded as "nodeId:event:data" and in the picker module's
 * value attribute. In these tests button index 0 cancels and index 1 confirms.
 */
package com.dorrobex.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.dorrobex.picker.dialog.PickerDialog;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.module.ModuleBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerComponentTest {

    private ComponentContext ctx;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ctx = new ComponentContext(activity);
        ctx.setListener(new ComponentContext.Listener() {
            public void onEvent(String nodeId, String event, Object data) {
                events.add(nodeId + ":" + event + ":" + data);
            }

            public Object onCommand(int command, AttributeMap params) {
                return null;
            }

            public void onError(String message) {
            }
        });
    }

    /**
     * Wraps the given attributes JSON in a picker node that lists change and cancel events, and
     * returns that picker view as a DateWheel.
     */
    private DateWheel build(String attributes) throws Exception {
        activity.setContentView(ComponentBuilder.createTree(ctx, null, new AttributeMap("{\"type\":\"view\",\"id\":\"page\","
                + "\"children\":[{\"type\":\"picker\",\"id\":\"p\",\"events\":[\"change\",\"cancel\"],\"attributes\":" + attributes + "}]}")));
        return ctx.getViewFinder().find("p", DateWheel.class);
    }

    /**
     * Walks depth first, visiting a parent before its children, so the list follows view tree
     * order and the wheel and button indices below are stable.
     */
    static <T extends View> List<T> collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /**
     * Clicks the picker, idles so the dialog gets shown, and requires the latest dialog to be a
     * showing PickerDialog before returning its wheels in tree order.
     */
    private List<NumberPicker> open(DateWheel wheel) {
        wheel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PickerDialog && dialog.isShowing());
        return collect(dialog.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
    }

    /**
     * Presses the button at that position in the most recent dialog.
     */
    private void press(int button) {
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, new ArrayList<>()).get(button).performClick();
    }

    @Test
    public void selectorTapShowsRowAndConfirmSendsChange() throws Exception {
        DateWheel wheel = build("{\"range\":[\"a\",\"b\",\"c\"],\"value\":1}");
        List<NumberPicker> wheels = open(wheel);
        assertEquals(1, wheels.size());
        // The range entries become the displayed values, and value 1 selects b.
        assertArrayEquals(new String[]{"a", "b", "c"}, wheels.get(0).getDisplayedValues());
        assertEquals(1, wheels.get(0).getValue());
        wheels.get(0).setValue(2);
        press(1);
        // Confirm sends change with the selected index; the dialog is checked closed only after
        // 300 ms of looper time, and the module value then reads 2.
        assertEquals("[p:change:{\"value\":2}]", events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ctx.getRegistry().getModule("picker").getAttribute(wheel, "value"));
    }

    @Test
    public void dateModeShowsYearAndMonthAndCancelSendsCancel() throws Exception {
        DateWheel wheel = build("{\"mode\":\"date\",\"start\":\"2000-01-01\",\"end\":\"2010-12-31\",\"fields\":\"month\",\"value\":\"2005-03\"}");
        List<NumberPicker> wheels = open(wheel);
        // fields month limits the wheels to year and month. Years 2000 to 2010 give 11 entries,
        // the first labelled 2000年, and 2005-03 selects year index 5 and month index 2, so months
        // count from 0.
        assertEquals(2, wheels.size());
        assertEquals(11, wheels.get(0).getDisplayedValues().length);
        assertEquals("2000年", wheels.get(0).getDisplayedValues()[0]);
        assertEquals(5, wheels.get(0).getValue());
        assertEquals(2, wheels.get(1).getValue());
        // Month index 11 is December, giving 2005-12 after confirm.
        wheels.get(1).setValue(11);
        press(1);
        assertEquals("2005-12", ctx.getRegistry().getModule("picker").getAttribute(wheel, "value"));
        // Reopening and pressing cancel records the second event, with null data; index 0 is still
        // the first confirm's change.
        open(wheel);
        press(0);
        assertEquals("p:cancel:null", events.get(1));
    }

    @Test
    public void setDataReplacesColumns() throws Exception {
        DateWheel wheel = build("{\"mode\":\"multiSelector\",\"range\":[\"a\"]}");
        ModuleBase module = ctx.getRegistry().getModule("picker");
        // setData replaces the single column with two, and the numbers in it are shown as strings.
        module.invoke(wheel, "setData", new AttributeMap("{\"data\":[[\"x\",\"y\"],[1,2,3]]}"), null);
        List<NumberPicker> wheels = open(wheel);
        assertEquals(2, wheels.size());
        assertArrayEquals(new String[]{"1", "2", "3"}, wheels.get(1).getDisplayedValues());
        wheels.get(1).setValue(2);
        press(1);
        // In multiSelector mode the value is a list of column indices: column 0 left at 0, column
        // 1 set to 2.
        assertEquals("[0, 2]", String.valueOf(module.getAttribute(wheel, "value")));
    }
}
