/*
 * Drives a page host under Robolectric from the command line. `run` reads the page JSON and hands
 * it to `start`, which launches `PageActivity`, then prints the view tree. It replays each entry
 * of the calls file through `play`, prints each result, and prints the tree once more at the end.
 * Robolectric's main looper is paused, so posted work runs only when `idle` or `settle` drains it.
 * `play` never drains, and `run` picks the drain after each call. Touch calls share `gestureAt`
 * and `gestureDownTime` between a down and the moves and up that follow it, so a gesture should
 * begin with a down.
 */
package com.dorrobex.start;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.layout.style.ViewHelper;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.module.ModuleBase;
import com.dorrobex.runtime.js.ScriptCallback;
import com.dorrobex.ui.util.PixelUtil;
import com.eclipsesource.v8.utils.TypedArray;
import com.evdavex.apimodule.ApiCall;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start's runner (not a test): plays the app host and its script under Robolectric.
 * It starts PageActivity with the page JSON file named by -Dpage, prints the view tree, then plays
 * the calls file named by -Dcalls (a JSON array) and prints each result; events, window commands
 * and errors are printed by the activity as they come back.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRunner {

    @Test
    public void run() throws Exception {
        // Without -Dpage the example page is used; start has already drained the looper once the
        // activity comes back.
        PageActivity activity = start(read(System.getProperty("page", "example/page.json")));
        printTree(activity.getPage(), "");
        String calls = System.getProperty("calls");
        if (calls != null && !calls.isEmpty()) {
            // The calls file holds a bare JSON array, and wrapping it as the value of a "calls"
            // key lets AttributeMap parse it as an object and return the entries as maps:
            // [{"id":"a","do":"click"}] becomes {"calls":[{"id":"a","do":"click"}]}.
            List<AttributeMap> list = new AttributeMap("{\"calls\":" + read(calls) + "}").getList("calls", AttributeMap.class);
            for (AttributeMap call : list) {
                PageActivity.out.println("> " + call);
                Object result = play(activity, call);
                // Only down and move use idle, which runs work already due without moving the
                // clock; settle would advance two seconds of fake time between touches, so delayed
                // work posted by the down could run before the up arrives.
                if (call.has("action") && call.getString("action").matches("down|move")) {
                    idle(); // the touches of one gesture keep their timing
                } else {
                    // Any other call may start worker threads or post delayed work, so settle
                    // gives both time before the result is printed.
                    settle();
                }
                // The result is printed after draining, so events the activity prints during the
                // drain appear between this call's "> " and "< " lines.
                PageActivity.out.println("< " + result);
            }
            // The second tree shows the page after every call has been played.
            printTree(activity.getPage(), "");
        }
    }

    static String read(String path) throws Exception {
        // The whole file is read as UTF-8; a missing path throws and ends the run.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /** Starts the launcher with a page and lets its layout and posted work run. */
    public static PageActivity start(String pageJson) {
        // The page travels as an intent extra under EXTRA_PAGE, the key PageActivity reads it
        // from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class)
                .putExtra(PageActivity.EXTRA_PAGE, pageJson);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached to a window before anything is inspected.
        PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        // Work posted during creation and layout sits on the paused looper until drained here.
        idle();
        return activity;
    }

    public static void idle() {
        // Runs only the tasks due at the current fake time; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads finish and the main looper run what they post, with delays up to 2 s. */
    static void settle() throws InterruptedException {
        // Twenty rounds of 25 ms real sleep and 100 ms of fake time give threads about 500 ms of
        // wall time and the looper 2 s of delays; a task posted with a 1500 ms delay runs in the
        // fifteenth round.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The node's place in the window and the time of the current gesture's down. */
    private static final int[] gestureAt = new int[2];
    /**
     * Kept from the last down and reused as the down time of every later event; before any down
     * both it and gestureAt are zero.
     */
    private static long gestureDownTime;

    /** One script call: update, get, call, click, touch, destroy, create, invoke, release, api. */
    public static Object play(PageActivity activity, AttributeMap call) throws Exception {
        ComponentContext ctx = activity.getComponentContext();
        // The special keys are checked in this order and the first one present wins, so a call
        // carrying both "media" and "id" only registers media.
        if (call.has("media")) {
            // the device's media: the player shadow plays what is registered here
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(call.getString("media")),
                    new ShadowMediaPlayer.MediaInfo(call.getInteger("duration", 1000), 0));
            // Registration alone returns null; nothing is dispatched.
            return null;
        }
        if (call.has("orientation")) {
            // the device turns: "land" or "port", as the device's configuration and display have it
            RuntimeEnvironment.setQualifiers("+" + call.getString("orientation"));
            return null;
        }
        if (call.has("appEvent")) {
            // Removal uses only the event name, while adding passes the whole call map to the
            // activity.
            if (call.optBoolean("remove", false)) {
                activity.getEventDispatcher().removeHandler(call.getString("appEvent"));
            } else {
                activity.addAppEventHandler(call.getString("appEvent"), call);
            }
            return null;
        }
        // Only the key's presence counts; its value is ignored.
        if (call.has("scrolledToBottom")) {
            activity.onScrolledToBottom();
            return null;
        }
        if (call.has("refresh")) {
            // Any value other than "start" or "end", including a misspelling, cancels the refresh.
            switch (call.getString("refresh")) {
                case "start": activity.getFrame().onRefreshStart(); break;
                case "end": activity.getFrame().onRefreshEnd(); break;
                default: activity.getFrame().onRefreshCancel(); break;
            }
            return null;
        }
        if (call.has("api")) {
            // The call is sent as a JSON string holding the method name and "arg"; the callback
            // prints "success" with the returned value or "error" with the error, and ignores its
            // last argument.
            ApiCall apiCall = new ApiCall(new AttributeMap().set("apiMethodName", call.getString("api"))
                    .set("arg", call.getMap("arg")).toString(), (ok, ret, err, last) ->
                    PageActivity.out.println((ok ? "success " : "error ") + (ok ? ret : err)));
            // A sync call returns the module result's value (null when there is no result); an
            // async call returns null and prints through the callback later, which the settle in
            // run gives time for.
            if (call.optBoolean("sync", false)) {
                ModuleResult result = activity.getModuleDispatcher().dispatchSync(apiCall);
                return result == null ? null : result.getValue();
            }
            activity.getModuleDispatcher().dispatch(apiCall);
            return null;
        }
        if (call.has("module")) {
            // Module calls pick the module by name rather than by a view's tag, and "id" names the
            // target that create registers and the other actions look up.
            ModuleBase module = ctx.getRegistry().getModule(call.getString("module"));
            String id = call.getString("id");
            switch (call.getString("do")) {
                case "create":
                    Object target = module.createView(id, call.getMap("options"));
                    // onViewCreated follows createView with the same id, and the new target
                    // becomes the printed result.
                    module.onViewCreated(id, target);
                    return target;
                case "update":
                    module.update(id, ctx.getViewFinder().find(id, Object.class), call.getMap("options"));
                    return null;
                case "release":
                    module.destroy(ctx.getViewFinder().find(id, Object.class));
                    return null;
                default:
                    // Unlike the view branch below, options here go through scriptOptions, so
                    // callbacks and image data reach the module in script form.
                    return module.invoke(ctx.getViewFinder().find(id, Object.class), call.getString("do"),
                            scriptOptions(call.getMap("options")), result -> PageActivity.out.println("callback " + result));
            }
        }
        // The module is chosen by the found view's tag, so the same "do" names reach whichever
        // module built that view.
        View view = ctx.getViewFinder().find(call.getString("id"), View.class);
        ModuleBase module = ctx.getRegistry().getModule(ViewHelper.getViewTag(view));
        String id = call.getString("id");
        switch (call.getString("do")) {
            case "update":
                module.setAttributes(id, view, call.getMap("attributes"));
                return null;
            case "get":
                return module.getAttribute(view, call.getString("name"));
            case "click":
                // performClick returns true only when a click listener was set and ran.
                return view.performClick();
            case "touch":
                // through the window, as a device's touch comes, at the node's place where the gesture's down was
                long now = SystemClock.uptimeMillis();
                // Only a down records the view's window position and time; later moves and the up
                // reuse them, so the whole gesture stays anchored where the down landed even if
                // the view moves. With the view at (20, 40) px and x = 5 dp at density 2, the
                // event lands at x = 30 px.
                if (call.getString("action").equals("down")) {
                    view.getLocationInWindow(gestureAt);
                    gestureDownTime = now;
                }
                MotionEvent event = MotionEvent.obtain(gestureDownTime, now, action(call.getString("action")),
                        gestureAt[0] + PixelUtil.dpToPx(call.getFloat("x")),
                        gestureAt[1] + PixelUtil.dpToPx(call.getFloat("y")), 0);
                // The activity routes the event through the window as a device touch would be, and
                // the return value says whether anything consumed it.
                return activity.dispatchTouchEvent(event);
            case "destroy":
                module.destroy(view);
                return null;
            default:
                // Options are passed unchanged, and results reach the module's callback, which
                // prints them.
                return module.invoke(view, call.getString("do"), call.getMap("options"),
                        result -> PageActivity.out.println("callback " + result));
        }
    }

    /**
     * The script's values in a module call: onSuccess/onError become functions that print their
     * arguments, and a loadImageData "image" byte array becomes a typed array.
     */
    private static AttributeMap scriptOptions(AttributeMap options) {
        // A call without options passes null through unchanged.
        if (options == null) {
            return null;
        }
        // The map is changed in place: whatever value the script gave is replaced, so only the
        // key's presence matters, and each replacement prints its own name with the arguments it
        // gets.
        for (String name : new String[]{"onSuccess", "onError"}) {
            if (options.has(name)) {
                options.set(name, (ScriptCallback) args -> {
                    PageActivity.out.println("callback " + name + " " + Arrays.toString(args));
                    return null;
                });
            }
        }
        // The conversion happens only when "width" is also present. Each number is narrowed with
        // byteValue, so 255 becomes -1 and 256 becomes 0, and the bytes are wrapped without a
        // copy.
        if (options.get("image") instanceof List && options.has("width")) {
            List<?> values = (List<?>) options.get("image");
            byte[] bytes = new byte[values.size()];
            for (int n = 0; n < bytes.length; n++) {
                bytes[n] = ((Number) values.get(n)).byteValue();
            }
            options.set("image", new TypedArray(ByteBuffer.wrap(bytes)));
        }
        return options;
    }

    /**
     * Any name other than down, move or cancel, including "up" itself, gives ACTION_UP.
     */
    private static int action(String name) {
        switch (name) {
            case "down": return MotionEvent.ACTION_DOWN;
            case "move": return MotionEvent.ACTION_MOVE;
            case "cancel": return MotionEvent.ACTION_CANCEL;
            default: return MotionEvent.ACTION_UP;
        }
    }

    /**
     * Prints one line per view: tag, id, class, size and position relative to the parent in dp, a
     * visibility word only when the view is not visible, and the text of text views. Children
     * follow, indented two more spaces.
     */
    static void printTree(View view, String indent) {
        if (view == null) {
            return;
        }
        // The view's context must be a PageActivity, or the cast throws.
        ComponentContext ctx = ((PageActivity) view.getContext()).getComponentContext();
        StringBuilder line = new StringBuilder(indent)
                .append(ViewHelper.getViewTag(view)).append(" #").append(ctx.getViewFinder().lookupId(view))
                .append(" ").append(view.getClass().getSimpleName())
                .append(" ").append(PixelUtil.toDp(view.getWidth())).append("x").append(PixelUtil.toDp(view.getHeight()))
                .append(" @").append(PixelUtil.toDp(view.getLeft())).append(",").append(PixelUtil.toDp(view.getTop()))
                .append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible");
        // EditText extends TextView, so inputs print their current text as well.
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append("\"");
        }
        PageActivity.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
