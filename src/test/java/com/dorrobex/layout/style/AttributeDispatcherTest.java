package com.dorrobex.layout.style;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.start.PageRunner;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.component.ViewComponent;
import com.dorrobex.ui.module.ModuleBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AttributeDispatcherTest {

    // job 5: rules by tag, class and id, inline style, parent/index/$remove, disabled, hidden, data-*, scope
    @Test
    public void pageStylesMoveHideAndFind() {
        String page = "{\"styles\":{\"view\":{\"height\":\"10px\"},\".card\":{\"width\":\"50px\"},"
                + "\"#box\":{\"width\":\"70px\",\"backgroundColor\":\"#00ff00\"}},"
                + "\"root\":{\"type\":\"view\",\"id\":\"root\",\"attributes\":{\"style\":\"width:300px;height:400px\"},\"children\":["
                + "{\"type\":\"view\",\"id\":\"a\",\"attributes\":{\"class\":\"card\",\"data-index\":\"3\",\"scope\":\"x\"}},"
                + "{\"type\":\"view\",\"id\":\"box\",\"attributes\":{\"id\":\"box\",\"style\":\"height:30px;opacity:0.5\",\"disabled\":true},"
                + "\"children\":[{\"type\":\"view\",\"id\":\"c\"}]},"
                + "{\"type\":\"view\",\"id\":\"h\",\"attributes\":{\"hidden\":true}}]}}";
        ComponentContext ctx = PageRunner.start(page).getComponentContext();
        View a = find(ctx, "a"), box = find(ctx, "box");
        assertEquals(50, a.getWidth());
        assertEquals(10, a.getHeight());
        assertEquals(70, box.getWidth());
        assertEquals(30, box.getHeight());
        assertEquals(0.5f, box.getAlpha(), 0.001f);
        assertEquals(0xFF00FF00, (int) ReflectionHelpers.getField(box.getBackground(), "currentColor"));
        assertFalse(box.isEnabled());
        assertFalse(find(ctx, "c").isEnabled());
        assertEquals(View.GONE, find(ctx, "h").getVisibility());
        assertEquals("3", ComponentBuilder.getViewBindings(a).get("index"));
        ModuleBase module = ctx.getRegistry().getModule("view");
        assertSame(a, ((ViewComponent) ((com.dorrobex.ui.component.ViewModule) module).getHandler(a)).findViewByKey("scope"));

        module.setAttributes("a", a, new AttributeMap().set("parent", "box").set("index", 0));
        PageRunner.idle();
        assertSame(box, a.getParent());
        assertSame(a, ((ViewGroup) box).getChildAt(0));
        module.setAttributes("a", a, new AttributeMap().set("parent", "$remove"));
        assertNull(a.getParent());
    }

    private static View find(ComponentContext ctx, String id) {
        return ctx.getViewFinder().find(id, View.class);
    }
}
