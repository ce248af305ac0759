/*
 * Holds one page's services. The view finder, event registry, style sheet, focus listener and
 * module registry are built once, and the registry, event registry and focus listener are given
 * this context to reach back to it. The image loader is created lazily. The error reporter, cell
 * binder, resolver, command dispatcher and view factory are new small objects on each call, and
 * they read listener and baseUrl when they are used, so a listener or base set later still applies
 * to objects obtained earlier. All posting goes to the main thread.
 */
package com.dorrobex.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.dorrobex.frame.FrameGroupView;
import com.dorrobex.frame.FrameView;
import com.dorrobex.ui.component.event.FocusListener;
import com.dorrobex.ui.css.StyleSheet;
import com.dorrobex.ui.module.EventRegistry;
import com.dorrobex.ui.module.ModuleRegistry;
import com.dorrobex.ui.module.ViewFinder;

import java.net.URI;

/**
 * One page's framework context: the Android context and the services the modules reach through
 * it. Events, window commands and errors go to the page's Listener, which the host sets.
 */
public class ComponentContext {

    /** The host's part: where a page's events, window commands and errors go. */
    public interface Listener {
        void onEvent(String nodeId, String event, Object data);

        /**
         * Whatever onCommand returns goes back to the caller of the command dispatcher.
         */
        Object onCommand(int command, AttributeMap params);

        void onError(String message);
    }

    public interface ErrorReporter {
        void report(String message);

        void log(String message);
    }

    /** Evaluates a list cell's binding key against the data of one item. */
    public interface CellBinder {
        Object bind(String key, Object data, int index) throws Exception;
    }

    public interface UrlResolver {
        String resolve(String relative);

        String getBase();
    }

    public interface CommandDispatcher {
        Object dispatch(int command, AttributeMap params);
    }

    public interface FocusController {
        void blur(View view);
    }

    private final Context context;
    /**
     * Bound to the main looper, so posted runnables run on the main thread whichever thread posts
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewFinder viewFinder = new ViewFinder();
    /**
     * Field initialisers run before the constructor body, so EventRegistry and FocusListener
     * receive this while styleSheet and registry are still null.
     */
    private final EventRegistry eventRegistry = new EventRegistry(this);
    private final StyleSheet styleSheet;
    private final FocusListener focusListener = new FocusListener(this);
    private final ModuleRegistry registry;
    private Listener listener;
    /**
     * While the base is empty, resolve returns every path unchanged.
     */
    private String baseUrl = "";

    public ComponentContext(Context context) {
        this.context = context;
        this.styleSheet = new StyleSheet(context);
        this.registry = new ModuleRegistry(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Hands one node's event to the page's listener. */
    public void dispatchEvent(String nodeId, String event, Object data) {
        // Events are dropped when no listener is set.
        if (listener != null) {
            listener.onEvent(nodeId, event, data);
        }
    }

    public Context getContext() {
        return context;
    }

    public ModuleRegistry getRegistry() {
        return registry;
    }

    public ModuleRegistry getModuleManager() {
        return registry;
    }

    public ViewFinder getViewFinder() {
        return viewFinder;
    }

    public EventRegistry getEventRegistry() {
        return eventRegistry;
    }

    public EventRegistry getEventManager() {
        return eventRegistry;
    }

    public StyleSheet getStyleSheet() {
        return styleSheet;
    }

    public FocusListener getFocusListener() {
        return focusListener;
    }

    /** Blurring clears the focus; the view itself decides about its keyboard (hold-keyboard). */
    public FocusController getFocusController() {
        return View::clearFocus;
    }

    public ErrorReporter getErrorReporter() {
        // log only writes to logcat, while report also passes the message to the listener present
        // at that moment.
        return new ErrorReporter() {
            @Override
            public void report(String message) {
                Log.e("ComponentContext", message);
                if (listener != null) {
                    listener.onError(message);
                }
            }

            @Override
            public void log(String message) {
                Log.w("ComponentContext", message);
            }
        };
    }

    /** The binding key is read as a path into the item's data. */
    public CellBinder getCellBinder() {
        // The item data goes through AttributeMap.from, so a Map, JSONObject or JSON text works,
        // and anything else gives null. The index is not used. Example: key "user.name" with data
        // {"user":{"name":"x"}} gives "x".
        return (key, data, index) -> AttributeMap.from(data).lookup(key);
    }

    public UrlResolver getResolver() {
        return new UrlResolver() {
            @Override
            public String resolve(String relative) {
                // null, an empty base, or an absolute URL containing "://" is returned unchanged.
                if (relative == null || baseUrl.isEmpty() || relative.contains("://")) {
                    return relative;
                }
                String resolved = URI.create(baseUrl).resolve(relative).toString();
                // URI drops the empty authority of a file url: "file:///a" comes back as "file:/a"
                return resolved.startsWith("file:/") && !resolved.startsWith("file://")
                        ? "file://" + resolved.substring(5) : resolved;
            }

            @Override
            public String getBase() {
                return baseUrl;
            }
        };
    }

    public CommandDispatcher getCommandDispatcher() {
        // Gives null when no listener is set.
        return (command, params) -> listener != null ? listener.onCommand(command, params) : null;
    }

    private com.dorrobex.core.load.ImageLoader imageLoader;

    /**
     * Synchronized so that two concurrent first calls still create only one loader.
     */
    public synchronized com.dorrobex.core.load.ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new com.dorrobex.core.load.ImageLoader(this);
        }
        return imageLoader;
    }

    /** Makes a page's frames and frame groups; a null view means the default one is used. */
    public interface ViewFactory {
        FrameView createFrame(AttributeMap node);

        FrameGroupView createFrameGroup(AttributeMap node);
    }

    /** The host supplies no views of its own here: the defaults are used. */
    public ViewFactory getViewFactory() {
        // Returns a new factory on each call. Both methods return null, so the default frame views
        // are always used.
        return new ViewFactory() {
            @Override
            public FrameView createFrame(AttributeMap node) {
                return null;
            }

            @Override
            public FrameGroupView createFrameGroup(AttributeMap node) {
                return null;
            }
        };
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        // Removes only pending posts of the same Runnable instance.
        handler.removeCallbacks(runnable);
    }

}
