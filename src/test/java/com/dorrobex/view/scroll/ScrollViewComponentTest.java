/*
 * Tests that a scroll-view applies scroll positions requested before it was attached. The build
 * helper places a scroll-view with given attributes, a sized first child and a 50×50 end child
 * into an activity, then idles the main looper so posted work runs. The tests then read positions
 * through the widget, which reports pixels, and through the module's attributes, which report dp,
 * for both a vertical scroll-top and scroll-into-view, and a horizontal scroll-into-view.
 */
package com.dorrobex.view.scroll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.module.ModuleBase;
import com.dorrobex.ui.util.PixelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollViewComponentTest {

    /**
     * The attributes argument is inserted as raw JSON, and the child argument becomes the first
     * child's style. The end child always follows it at 50×50.
     */
    private ScrollViewWidget build(ComponentContext ctx, Activity activity, String attributes, String child) throws Exception {
        activity.setContentView(ComponentBuilder.createTree(ctx, null, new AttributeMap("{\"type\":\"view\",\"id\":\"page\","
                + "\"children\":[{\"type\":\"scroll-view\",\"id\":\"sv\",\"attributes\":" + attributes + ",\"children\":["
                + "{\"type\":\"view\",\"id\":\"tall\",\"attributes\":{\"style\":\"" + child + "\"}},"
                + "{\"type\":\"view\",\"id\":\"end\",\"attributes\":{\"style\":\"width:50px;height:50px\"}}]}]}")));
        // Idling the looper lets any scroll that waits for attachment and layout actually happen
        // before the widget is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ctx.getViewFinder().find("sv", ScrollViewWidget.class);
    }

    @Test
    public void scrollsToPendingTopOnceAttachedAndIntoView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentContext ctx = new ComponentContext(activity);
        // A 200×200 viewport sits over content that is 2000 + 50 tall, and scroll-top 100 is
        // requested at creation.
        ScrollViewWidget sv = build(ctx, activity, "{\"scroll-y\":true,\"scroll-top\":100,\"style\":\"width:200px;height:200px\"}",
                "width:100px;height:2000px");
        ModuleBase module = ctx.getRegistry().getModule("scroll-view");
        // The widget reports pixels, dpToPxInt(100), while the module attribute reports the value
        // in dp, 100.
        assertEquals(PixelUtil.dpToPxInt(100), sv.getCurrentScrollTop());
        assertEquals(100, module.getAttribute(sv, "scrollTop"));
        module.update("sv", sv, AttributeMap.of("scroll-into-view", "end"));
        shadowOf(Looper.getMainLooper()).idle();
        // The content is 2050 tall and the viewport is 200, so the furthest scroll is 2050 − 200 =
        // 1850. That brings end, which starts at 2000, as far into view as it can go.
        assertEquals(1850, module.getAttribute(sv, "scrollTop"));
    }

    @Test
    public void horizontalModeAppliesPendingScrollIntoView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentContext ctx = new ComponentContext(activity);
        ScrollViewWidget sv = build(ctx, activity, "{\"scroll-x\":true,\"scroll-into-view\":\"end\",\"style\":\"width:200px;height:100px\"}",
                "width:1000px;height:50px");
        // Horizontally the content is 1000 + 50 = 1050 wide and the viewport is 200, so the
        // furthest scroll is 850. It is applied from the initial attributes and read in pixels as
        // dpToPxInt(850).
        assertEquals(PixelUtil.dpToPxInt(850), sv.getCurrentScrollLeft());
        assertEquals(0, sv.getCurrentScrollTop());
    }
}
