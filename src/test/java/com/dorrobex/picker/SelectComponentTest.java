/*
 * Builds a select node with four items, a starting index and text style, then checks the wheel's
 * rows, its selected row and the events recorded as "nodeId:event:data". The initial selection
 * sends no change, while clicking a row does, and setData through the select module replaces the
 * items.
 */
package com.dorrobex.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectComponentTest {

    @Test
    public void selectShowsItemsSelectsQuietlyAndReportsChoice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentContext ctx = new ComponentContext(activity);
        List<String> events = new ArrayList<>();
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
        activity.setContentView(ComponentBuilder.createTree(ctx, null, new AttributeMap("{\"type\":\"view\",\"id\":\"page\","
                + "\"children\":[{\"type\":\"select\",\"id\":\"s\",\"events\":[\"change\"],\"attributes\":{\"items\":[\"a\",\"b\",\"c\",\"d\"],"
                + "\"index\":2,\"color\":\"#ff0000\",\"fontSize\":\"20px\"}}]}")));
        // Idling lets the wheel lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        SelectWheel wheel = ctx.getViewFinder().find("s", SelectWheel.class);
        assertEquals(4, wheel.getChildCount());
        assertEquals(2, wheel.getSelectedItemPosition());
        TextView third = (TextView) wheel.getSelectedView();
        assertEquals("c", third.getText().toString());
        assertEquals(0xffff0000, third.getCurrentTextColor());
        // fontSize 20px becomes a text size of 20 × scaledDensity, so it scales like sp.
        assertEquals(20f * activity.getResources().getDisplayMetrics().scaledDensity, third.getTextSize(), 0.01f);
        // The selected row spans the middle of the wheel's height, so the selection is shown
        // centred.
        assertTrue(third.getTop() < wheel.getHeight() / 2 && third.getBottom() > wheel.getHeight() / 2);
        // Setting index at build time reports no change.
        assertTrue(events.isEmpty());

        // Clicking the fourth row reports its index 3 and its text d.
        wheel.getChildAt(3).performClick();
        assertEquals("[s:change:{\"index\":3,\"value\":\"d\"}]", events.toString());

        // setData with two items rebuilds the rows and resets the selection to 0; the looper is
        // idled so the rebuild is done before the checks.
        ctx.getRegistry().getModule("select").invoke(wheel, "setData", new AttributeMap("{\"data\":[\"x\",\"y\"]}"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, wheel.getChildCount());
        assertEquals("x", ((TextView) wheel.getChildAt(0)).getText().toString());
        assertEquals(0, wheel.getSelectedItemPosition());
        // The selected row is drawn at full alpha.
        assertEquals(1f, wheel.getSelectedView().getAlpha(), 0f);
    }
}
