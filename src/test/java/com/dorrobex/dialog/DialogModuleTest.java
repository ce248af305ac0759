/*
 * Drives the dialog component through its module on a Robolectric activity. A page is built with a
 * dialog, which holds one child, followed by a sibling view. The tests then open, close and
 * modally show the dialog through update and invoke calls. The listener installed in setUp records
 * every event as "nodeId:event", and the tests compare that list as a whole, so the order of close
 * and cancel events is part of what is checked. The backdrop rule in the first test is added
 * before build creates the tree.
 */
package com.dorrobex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.dorrobex.ui.module.ModuleBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogModuleTest {

    /**
     * The dialog lists close and cancel in its events; these are the names the tests expect in the
     * recorded list, and the view after it gives the page a second child.
     */
    private static final String PAGE = "{\"type\":\"view\",\"id\":\"page\",\"children\":[{\"type\":\"dialog\","
            + "\"id\":\"dlg\",\"events\":[\"close\",\"cancel\"],\"children\":[{\"type\":\"view\",\"id\":\"body\"}]},{\"type\":\"view\",\"id\":\"after\"}]}";

    private Activity activity;
    private ComponentContext ctx;
    /**
     * JUnit 4 creates a new test instance for each method, so this list starts empty in every
     * test.
     */
    private final List<String> events = new ArrayList<>();
    private ModuleBase module;
    private DialogView dialog;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ctx = new ComponentContext(activity);
        ctx.setListener(new ComponentContext.Listener() {
            public void onEvent(String nodeId, String event, Object data) {
                events.add(nodeId + ":" + event);
            }

            public Object onCommand(int command, AttributeMap params) {
                return null;
            }

            public void onError(String message) {
            }
        });
    }

    /**
     * Run after setUp so the listener is set when the tree is created; module and dialog stay null
     * until this is called.
     */
    private void build() throws Exception {
        activity.setContentView(ComponentBuilder.createTree(ctx, null, new AttributeMap(PAGE)));
        module = ctx.getRegistry().getModule("dialog");
        dialog = ctx.getViewFinder().find("dlg", DialogView.class);
    }

    private void back() {
        // Idles the main looper before the key is sent so work posted by earlier calls runs first;
        // the ACTION_DOWN and ACTION_UP pair makes one full back press.
        shadowOf(Looper.getMainLooper()).idle();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void openShowModalCloseAndEvents() throws Exception {
        ctx.getStyleSheet().addRule("dialog::backdrop", new AttributeMap("{\"backgroundColor\":\"#ff0000\"}"));
        build();
        ViewGroup page = (ViewGroup) dialog.getParent();
        assertEquals(View.GONE, dialog.getVisibility());
        assertEquals(1, dialog.getChildCount());

        // The dialog starts GONE; setting open through update shows it in place, still the page's
        // first child.
        module.update("dlg", dialog, AttributeMap.of("open", true));
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals(0, page.indexOfChild(dialog));
        // close takes js_parameters as the return value, which is then read back both as an
        // attribute and through the returnValue method.
        module.invoke(dialog, "close", AttributeMap.of("js_parameters", "ok"), null);
        assertEquals(View.GONE, dialog.getVisibility());
        assertEquals("ok", module.getAttribute(dialog, "returnValue"));
        assertEquals("ok", module.invoke(dialog, "returnValue", new AttributeMap(), null));

        // showModal moves the dialog under a new parent whose background comes from the
        // dialog::backdrop rule, red here.
        module.invoke(dialog, "showModal", new AttributeMap(), null);
        ViewGroup backdrop = (ViewGroup) dialog.getParent();
        assertNotSame(page, backdrop);
        assertEquals(0xFFFF0000, ((ColorDrawable) backdrop.getBackground()).getColor());
        // Back cancels the modal dialog: it is hidden, put back into the page and the backdrop is
        // detached, while cancel followed by a second close gives the three recorded events.
        back();
        assertEquals(View.GONE, dialog.getVisibility());
        assertSame(page, dialog.getParent());
        assertEquals(null, backdrop.getParent());
        assertEquals("[dlg:close, dlg:cancel, dlg:close]", events.toString());
    }

    @Test
    public void notCancelableStaysOpenOnBackAndClosedDialogSendsNoClose() throws Exception {
        build();
        // Setting open to false on a dialog that is already closed must record no close, as the
        // empty list at the end shows.
        module.update("dlg", dialog, AttributeMap.of("open", false));
        module.update("dlg", dialog, AttributeMap.of("cancelable", false));
        module.invoke(dialog, "showModal", new AttributeMap(), null);
        // With no backdrop rule the backdrop gets the colour 0x99000000.
        assertEquals(0x99000000, ((ColorDrawable) ((View) dialog.getParent()).getBackground()).getColor());
        // With cancelable false, back leaves the dialog visible and sends no cancel.
        back();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("[]", events.toString());
    }
}
