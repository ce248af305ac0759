/*
 * Exercises how page styles and node attributes reach views. A page JSON with a styles map and a
 * root is started through PageRunner, then sizes, alpha, enabled state, visibility, background
 * colour and text colour are read back. Rules keyed by tag, class, id, tag with class or id,
 * tagName and state pseudo-selectors are mixed with inline styles to show which value wins. The
 * first test also moves and removes a view through the view module's setAttributes. Background
 * colours are read from the drawable's currentColor field by reflection.
 */
package com.dorrobex.layout.style;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    // rules by tag, class and id, inline style, parent/index/$remove, disabled, hidden, data-*, scope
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
        // a matches both the view tag rule (height 10) and .card (width 50).
        View a = find(ctx, "a"), box = find(ctx, "box");
        assertEquals(50, a.getWidth());
        assertEquals(10, a.getHeight());
        // box takes width 70 from the #box rule but height 30 from its inline style, which wins
        // over the tag rule's 10.
        assertEquals(70, box.getWidth());
        assertEquals(30, box.getHeight());
        assertEquals(0.5f, box.getAlpha(), 0.001f);
        assertEquals(0xFF00FF00, (int) ReflectionHelpers.getField(box.getBackground(), "currentColor"));
        assertFalse(box.isEnabled());
        // disabled reaches the child c as well as box itself.
        assertFalse(find(ctx, "c").isEnabled());
        assertEquals(View.GONE, find(ctx, "h").getVisibility());
        // data-index is stored in the view's bindings under index, without the data- prefix, as
        // the string 3.
        assertEquals("3", ComponentBuilder.getViewBindings(a).get("index"));
        ModuleBase module = ctx.getRegistry().getModule("view");
        // The scope attribute makes a findable under the key scope through the view module's
        // handler for a.
        assertSame(a, ((ViewComponent) ((com.dorrobex.ui.component.ViewModule) module).getHandler(a)).findViewByKey("scope"));

        // parent with index moves a into box at position 0, and the move is checked after
        // PageRunner.idle; removal with $remove is checked at once.
        module.setAttributes("a", a, new AttributeMap().set("parent", "box").set("index", 0));
        PageRunner.idle();
        assertSame(box, a.getParent());
        assertSame(a, ((ViewGroup) box).getChildAt(0));
        module.setAttributes("a", a, new AttributeMap().set("parent", "$remove"));
        assertNull(a.getParent());
    }

    // "tag.class", "tag#id", a tagName (also in its class lookups) and "tag:state" rules
    @Test
    public void tagSelectorsWithClassIdTagNameAndState() {
        String page = "{\"styles\":{\"view.boxy\":{\"width\":\"9px\"},\"view#sp2\":{\"width\":\"21px\"},"
                + "\"section\":{\"height\":\"33px\"},\"section.wide\":{\"width\":\"44px\"},"
                + "\"h4:disabled\":{\"color\":\"#00FF00\"},\"view:active\":{\"backgroundColor\":\"#FF0000\"},"
                + "\".red:inner\":{\"color\":\"#FF0000\"},\".red\":{\"height\":\"12px\"}},"
                + "\"root\":{\"type\":\"view\",\"id\":\"root\",\"attributes\":{\"style\":\"width:300px;height:400px\"},\"children\":["
                + "{\"type\":\"view\",\"id\":\"a\",\"attributes\":{\"class\":\"boxy\",\"style\":\"height:5px\"}},"
                + "{\"type\":\"view\",\"id\":\"b\",\"attributes\":{\"id\":\"sp2\",\"style\":\"height:5px\"}},"
                + "{\"type\":\"view\",\"id\":\"s\",\"attributes\":{\"tagName\":\"section\",\"class\":\"wide\"}},"
                + "{\"type\":\"h4\",\"id\":\"h\",\"attributes\":{\"text\":\"H\",\"disabled\":true}},"
                + "{\"type\":\"text\",\"id\":\"t\",\"attributes\":{\"class\":\"red\",\"text\":\"T\"}}]}}";
        ComponentContext ctx = PageRunner.start(page).getComponentContext();
        View a = find(ctx, "a"), s = find(ctx, "s");
        // a gets width 9 from view.boxy while its inline height stays 5, and b gets width 21 from
        // view#sp2 through its id attribute.
        assertEquals(9, a.getWidth());
        assertEquals(21, find(ctx, "b").getWidth());
        // s is a view node, but its tagName section makes both section (height 33) and
        // section.wide (width 44) apply.
        assertEquals(44, s.getWidth());
        assertEquals(33, s.getHeight());
        // The disabled h4 takes green from the h4:disabled rule.
        assertEquals(0xFF00FF00, ((TextView) find(ctx, "h")).getCurrentTextColor());
        // a class's inner leftovers reach the text even when its outer attributes leave none
        assertEquals(0xFFFF0000, ((TextView) find(ctx, "t")).getCurrentTextColor());
        // .red gives the text view its height of 12.
        assertEquals(12, find(ctx, "t").getHeight());
        // Pressing a turns on the view:active rule, so its background becomes red.
        a.setPressed(true);
        assertEquals(0xFFFF0000, (int) ReflectionHelpers.getField(a.getBackground(), "currentColor"));
    }

    /**
     * Looks up any view by its node id.
     */
    private static View find(ComponentContext ctx, String id) {
        return ctx.getViewFinder().find(id, View.class);
    }
}
