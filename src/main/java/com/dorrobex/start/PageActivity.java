/*
 * onCreate does all the work in order. It sets up the component context with this activity as
 * listener and creates the module and event dispatchers. It then reads and builds the page, binds
 * data and wraps the page in the frame. Any failure prints an error and returns before a content
 * view is set. The dispatchers and context exist before the page is read, so touch forwarding,
 * onDestroy and the getters still have them after an early return. The listener callbacks only
 * print.
 */
package com.dorrobex.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.core.component.widget.view.ContainerView;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.component.ComponentBuilder;
import com.evdavex.apimodule.ApiCall;
import com.evdavex.apimodule.ModuleDispatcher;
import com.uzmap.pkg.uzcore.CoreManager;
import com.uzmap.pkg.uzcore.frame.EventDispatcher;
import com.uzmap.pkg.uzcore.frame.PageFrame;
import com.uzmap.pkg.uzcore.frame.i;
import com.uzmap.pkg.uzcore.uzmodule.WidgetInfo;
import com.uzmap.pkg.uzcore.uzmodule.a.a;

import org.json.JSONException;

import java.io.PrintStream;

/**
 * The launcher: the host's part of the app. It builds the page JSON it is given (extra "page":
 * {"root": node, "styles": {selector: attributes}, "data": {...}, "base": url}, or a bare node)
 * with ComponentBuilder, shows it, and prints every event, window command and error that comes
 * back from the page. API calls go to its ModuleDispatcher, whose window commands it prints too.
 * The page is shown in a pull-to-refresh frame ("refresh": its settings) and every touch also goes
 * to the app's EventDispatcher.
 */
public class PageActivity extends Activity implements ComponentContext.Listener {

    public static final String EXTRA_PAGE = "page";

    /** Where the host prints what the page sends it. */
    public static PrintStream out = System.out;

    private ComponentContext componentContext;
    private View page;
    private ModuleDispatcher moduleDispatcher;
    private EventDispatcher eventDispatcher;
    private PageFrame frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        componentContext = new ComponentContext(this);
        // The listener is set before the page is built, so anything the context reports while
        // building reaches the methods below.
        componentContext.setListener(this);
        a moduleContext = new a(this, new WidgetInfo("A6000001", false, "file:///android_asset/widget/"));
        moduleContext.setWindowCommandHandler((code, json) -> out.println("command " + code + " " + json));
        moduleDispatcher = new ModuleDispatcher(moduleContext, new i());
        eventDispatcher = new EventDispatcher(this);
        CoreManager.get(this).setIntent(getIntent());
        AttributeMap pageMap;
        try {
            pageMap = new AttributeMap(getIntent().getStringExtra(EXTRA_PAGE));
        } catch (JSONException | NullPointerException e) {
            onError("page JSON unreadable: " + e.getMessage());
            return;
        }
        if (pageMap.has("base")) {
            componentContext.setBaseUrl(pageMap.getString("base"));
        }
        AttributeMap styles = pageMap.getMap("styles");
        if (styles != null) {
            // Each selector's map becomes one style-sheet rule, and all rules are added before the
            // tree is built.
            for (String selector : styles.keySet()) {
                componentContext.getStyleSheet().addRule(selector, styles.getMap(selector));
            }
        }
        AttributeMap root = pageMap.has("root") ? pageMap.getMap("root") : pageMap;
        page = ComponentBuilder.createTree(componentContext, null, root);
        if (page == null) {
            onError("the page root must be a container");
            return;
        }
        if (pageMap.has("data")) {
            // Data is bound only after the tree exists.
            ComponentBuilder.bindData(componentContext, page, pageMap.getMap("data"), 0);
        }
        frame = new PageFrame(this);
        frame.addContentView(page);
        if (pageMap.has("refresh")) {
            try {
                // The refresh settings go in as JSON text inside an ApiCall, and its callback
                // prints only the returned value.
                frame.configure(new ApiCall(pageMap.getMap("refresh").toString(),
                        (ok, ret, err, last) -> out.println("refresh " + ret)), false);
            } catch (JSONException e) {
                // Unreadable refresh settings print an error, but the page is still shown.
                onError(e.getMessage());
            }
        }
        setContentView(frame);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The dispatcher sees every touch first. Its result is ignored, so normal dispatch always
        // follows.
        eventDispatcher.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onUserInteraction() {
        CoreManager.get(this).onUserInteraction();
    }

    @Override
    protected void onDestroy() {
        eventDispatcher.release();
        super.onDestroy();
    }

    /** Adds a handler that prints the app event it gets ("timeout" in seconds for appidle). */
    public void addAppEventHandler(final String name, final AttributeMap args) {
        eventDispatcher.addHandler(new EventDispatcher.EventHandler() {
            @Override
            public boolean handle(Object data) {
                out.println("appevent " + name + (data != null ? " " + data : ""));
                return true;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public int getInt(String attrName) {
                // Missing args or a missing attribute read as 0.
                return args == null ? 0 : args.getInteger(attrName, 0);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });
    }

    /** The host's scroll container reached the bottom of the page: scrolltobottom, if asked for. */
    public void onScrolledToBottom() {
        if (eventDispatcher.isScrollToBottom()) {
            eventDispatcher.dispatchEvent("scrolltobottom", null);
        }
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public PageFrame getFrame() {
        return frame;
    }

    public ComponentContext getComponentContext() {
        return componentContext;
    }

    public ModuleDispatcher getModuleDispatcher() {
        return moduleDispatcher;
    }

    public ContainerView getPage() {
        // Returns null when the page was never built, since casting null does not throw.
        return (ContainerView) page;
    }

    @Override
    public void onEvent(String nodeId, String event, Object data) {
        out.println("event " + nodeId + " " + event + (data != null ? " " + data : ""));
    }

    @Override
    public Object onCommand(int command, AttributeMap params) {
        out.println("command " + command + " " + params);
        // Commands are only printed, and the page always gets null back.
        return null;
    }

    @Override
    public void onError(String message) {
        out.println("error " + message);
    }
}
