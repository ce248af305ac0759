/*
 * Tests ComponentBuilder through PageRunner.start, which launches a full PageActivity. The tests
 * cover tree building, skipped "#text" nodes, reports of unknown types, click events, $bind data
 * binding, id helpers and the generated JS object text. Before each test the static
 * PageActivity.out is pointed at an in-memory stream and restored after it, so assertions search
 * the printed log for errors and events. Because the stream is static, tests sharing it cannot run
 * at the same time.
 */
package com.dorrobex.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.start.PageActivity;
import com.dorrobex.start.PageRunner;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComponentBuilderTest {

    static ByteArrayOutputStream printed;

    @Before
    public void capture() {
        printed = new ByteArrayOutputStream();
        // Autoflush makes each print visible in the buffer straight away.
        PageActivity.out = new PrintStream(printed, true);
    }

    @After
    public void release() {
        // Restored so later test classes print to the console again.
        PageActivity.out = System.out;
    }

    @Test
    public void buildsTreeSkipsTextNodesAndReportsUnknownTypes() {
        // The root holds "a" (click event, child "a1"), a "#text" node and an unknown "blink"
        // node.
        PageActivity page = PageRunner.start("{\"type\":\"view\",\"id\":\"root\",\"children\":["
                + "{\"type\":\"view\",\"id\":\"a\",\"events\":[\"click\"],\"children\":[{\"type\":\"view\",\"id\":\"a1\"}]},"
                + "{\"type\":\"#text\"},{\"type\":\"blink\",\"id\":\"b\"}]}");
        ComponentContext ctx = page.getComponentContext();
        ViewGroup root = page.getPage();
        // Only "a" is added: the "#text" node is skipped, and "blink" is reported and left out.
        assertEquals(1, root.getChildCount());
        View a = ctx.getViewFinder().find("a", View.class);
        assertEquals(a, root.getChildAt(0));
        assertEquals(ctx.getViewFinder().find("a1", View.class), ((ViewGroup) a).getChildAt(0));
        // The unique id starts with the node's id followed by "_t_".
        assertTrue(ComponentBuilder.getUniqueId(a).startsWith("a_t_"));
        assertTrue(printed.toString().contains("not suport type: blink"));
        // Declaring "click" in "events" wires the view so a click prints the event.
        a.performClick();
        assertTrue(printed.toString().contains("event a click"));
    }

    @Test
    public void bindDataAppliesDeferredBindingsAndFillsKeyedCells() {
        // Here the page JSON has "root" and "data" keys; $bind values resolve against data.
        PageActivity page = PageRunner.start("{\"root\":{\"type\":\"view\",\"id\":\"root\",\"children\":["
                + "{\"type\":\"view\",\"children\":[{\"type\":\"text\",\"id\":\"name\","
                + "\"attributes\":{\"text\":\"$bind.user.name\",\"hidden\":\"$bind.user.away\"}}]},"
                + "{\"type\":\"view\",\"id\":\"cell\",\"attributes\":{\"item\":\"$bind.row\"},\"children\":["
                + "{\"type\":\"text\",\"id\":\"label\",\"attributes\":{\"scopeLabel\":true}}]}]},"
                + "\"data\":{\"user\":{\"name\":\"Ann\",\"away\":true},\"row\":{\"scopeLabel\":{\"text\":\"Hi\"}}}}");
        ComponentContext ctx = page.getComponentContext();
        TextView name = ctx.getViewFinder().find("name", TextView.class);
        assertEquals("Ann", name.getText().toString());
        // hidden bound to true hides the view as GONE.
        assertEquals(View.GONE, name.getVisibility());
        TextView label = ctx.getViewFinder().find("label", TextView.class);
        // "cell" binds "item" to row, and "label" takes its attributes from row.scopeLabel because
        // of scopeLabel: true.
        assertEquals("Hi", label.getText().toString());
        View cell = ctx.getViewFinder().find("cell", View.class);
        // Binding the cell again with new data and index 1 updates the label it already holds.
        ComponentBuilder.bindData(ctx, cell, AttributeMap.of("row", AttributeMap.of("scopeLabel", AttributeMap.of("text", "Bo"))), 1);
        assertEquals("Bo", label.getText().toString());
    }

    @Test
    public void idsBindingsAndJsObjectRules() {
        // The prefix is everything before "_t_".
        assertEquals("my_btn", ComponentBuilder.getTypePrefix("my_btn_t_12"));
        assertTrue(ComponentBuilder.isBindExpression("$bind.a"));
        // Only strings starting with "$bind." count; null is not a bind expression.
        assertTrue(!ComponentBuilder.isBindExpression("bind.a") && !ComponentBuilder.isBindExpression(null));
        assertEquals("{}", ComponentBuilder.buildJsObject(null, new String[0]));
        // Methods become functions and properties become getters, both forwarding to callMethod
        // with two arguments.
        assertEquals("({focus:function(){return this.callMethod('focus', arguments[0], arguments[1]);},"
                        + "get value(){return this.callMethod('value', arguments[0], arguments[1]);}})",
                ComponentBuilder.buildJsObject(new String[]{"focus"}, new String[]{"value"}));
        assertNull(ComponentBuilder.createBindings(null, null));
        // Nodes without ids still get distinct unique ids, and the finder resolves them.
        PageActivity page = PageRunner.start("{\"type\":\"view\",\"children\":[{\"type\":\"view\"},{\"type\":\"view\"}]}");
        View first = page.getPage().getChildAt(0);
        View second = page.getPage().getChildAt(1);
        assertNotEquals(ComponentBuilder.getUniqueId(first), ComponentBuilder.getUniqueId(second));
        assertEquals(first, page.getComponentContext().getViewFinder().find(ComponentBuilder.getUniqueId(first), View.class));
    }

    @Test
    public void rootMustBeAContainer() {
        // A root of unknown type reports both errors; start still returns without throwing.
        PageRunner.start("{\"type\":\"blink\"}");
        assertTrue(printed.toString().contains("not suport type: blink"));
        assertTrue(printed.toString().contains("the page root must be a container"));
    }
}
