/*
 * Checks that a safe-area component turns window insets applied to it into its own padding, so
 * that its children lay out inside the insets. The test builds a 300×400 root holding a full-size
 * safe-area with one text child. It dispatches system-bar insets to the safe-area, then measures
 * and lays out the tree by hand and reads the padding and child position. It also confirms that
 * the module's update path handles a general style attribute.
 */
package com.dorrobex.view.safearea;

import android.app.Activity;
import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SafeAreaComponentTest {

    @Test
    public void childrenLayOutInsideTheInsets() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentContext ctx = new ComponentContext(activity);
        View root = ComponentBuilder.createTree(ctx, null, new AttributeMap("{\"type\":\"view\",\"id\":\"root\",\"attributes\":"
                + "{\"width\":\"300px\",\"height\":\"400px\"},\"children\":[{\"type\":\"safe-area\",\"id\":\"s\",\"attributes\":"
                + "{\"width\":\"100%\",\"height\":\"100%\"},\"children\":[{\"type\":\"text\",\"id\":\"t\",\"attributes\":{\"text\":\"x\"}}]}]}"));
        activity.setContentView(root);
        ViewGroup safe = ctx.getViewFinder().find("s", ViewGroup.class);
        // Insets.of takes left, top, right and bottom, so the values are 5, 24, 7 and 48. They are
        // dispatched directly to the safe-area before measuring, so the padding is in place when
        // layout runs.
        safe.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(5, 24, 7, 48)).build());
        // Exact 300×400 specs fix the root size, so the child positions below do not depend on the
        // activity's window.
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 400);
        View text = ctx.getViewFinder().find("t", View.class);
        assertEquals(24, safe.getPaddingTop());
        assertEquals(48, safe.getPaddingBottom());
        // The text sits at (5, 24), which is the left and top insets used as padding. The right
        // and bottom insets are applied too, but only the bottom padding is checked.
        assertEquals(5, text.getLeft());
        assertEquals(24, text.getTop());
        // The module's update also handles a general style attribute such as opacity, not only
        // safe-area settings.
        ctx.getRegistry().getModule("safe-area").update("s", safe, AttributeMap.of("opacity", 0.5));
        assertEquals(0.5f, safe.getAlpha(), 0.01);
    }
}
