/*
 * Routes named events from touch input, device monitors and the core manager to registered
 * handlers. Adding a handler registers it under its getName() value and switches on the matching
 * source: a gesture bit in eventMask plus a shared swipe detector, a lazily created monitor
 * listener, a core manager setting, or a one-off send. Removing a handler by name switches that
 * source back off. Detector and monitor callbacks end in dispatchEvent, as does fireEventData, and
 * dispatchEvent hands the payload to each handler listed for that name. The constructor attaches
 * the dispatcher to the core manager; release stops the shake, battery, screenshot and memory
 * listeners and detaches it.
 */
package com.uzmap.pkg.uzcore.frame;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.evdavex.common.memory.MemoryMonitor;
import com.evdavex.common.util.JsonData;
import com.evdavex.common.util.StringUtil;
import com.evdavex.device.monitor.BatteryInfo;
import com.evdavex.device.monitor.BatteryListener;
import com.evdavex.device.monitor.BatteryMonitor;
import com.evdavex.device.monitor.KeyboardInfo;
import com.evdavex.device.monitor.KeyboardMonitor;
import com.evdavex.device.monitor.MemoryListener;
import com.evdavex.device.monitor.ShakeListener;
import com.evdavex.device.monitor.ShakeMonitor;
import com.evdavex.device.screenshot.ScreenshotListener;
import com.evdavex.device.screenshot.ScreenshotMonitor;
import com.uzmap.pkg.uzcore.CoreManager;
import com.uzmap.pkg.uzcore.TouchGesture;
import com.uzmap.pkg.uzcore.SwipeDetector;
import com.uzmap.pkg.uzcore.DisplayInfo;

public class EventDispatcher {

    /**
     * Callers implement this. getName picks the event a handler is registered under, and getInt is
     * read only to get the appidle "timeout". dispatchEvent ignores the boolean returned by
     * handle.
     */
    public interface EventHandler {
        boolean handle(Object data);

        /**
         * Returns the name of the event this handler listens to
         */
        String getName();

        int getInt(String attrName);

        boolean isEnabled();
    }

    /**
     * Bit set of active gestures: 1 tap, 4 swipeleft, 8 swiperight, 16 swipeup, 32 swipedown. The
     * swipe detector callbacks check it before dispatching.
     */
    private int eventMask;
    private EventHandlerRegistry registry = new EventHandlerRegistry();
    private ShakeListener shakeListener;
    private Context context;
    private BatteryListener batteryListener;
    private MemoryListener memoryListener;
    private KeyboardListener keyboardListener;
    private KeyboardMonitor keyboardMonitor;
    /**
     * Set only by adding or removing a scrolltobottom handler; nothing else in this class reads
     * it.
     */
    private boolean scrollToBottom;
    private ScreenshotListener screenshotListener;
    private SwipeDetector swipeDetector;

    public EventDispatcher(Context context) {
        this.context = context;
        CoreManager.get(context).attach(this);
    }

    /**
     * (eventMask & ~mask) | (mask & mask) sets every bit of mask and keeps the others. For example,
     * eventMask 1 plus mask 4 gives 5.
     */
    public void addEventMask(int mask) {
        eventMask = (eventMask & ~mask) | (mask & mask);
    }

    /**
     * (mask & 0) is always 0, so this only clears the bits of mask. For example, eventMask 5 minus
     * mask 4 gives 1.
     */
    public void removeEventMask(int mask) {
        eventMask = (eventMask & ~mask) | (mask & 0);
    }

    public boolean hasEventMask(int flag) {
        return (eventMask & flag) != 0;
    }

    /**
     * Only empties the registry. eventMask, scrollToBottom and any monitor listeners that were
     * switched on stay as they are; release stops the monitor listeners separately.
     */
    public final void clearHandlers() {
        registry.clearAll();
    }

    /**
     * A handler whose name is empty is ignored and never registered.
     */
    public final void addHandler(EventHandler eventHandler) {
        enableHandler(eventHandler);
    }

    /**
     * An empty name is a no-op; otherwise the source is switched off only if something was
     * registered under the name.
     */
    public void removeHandler(String name) {
        if (StringUtil.isEmpty(name))
            return;
        unregisterHandler(name);
    }

    public final boolean hasHandler(String name) {
        return registry.isRegistered(name);
    }

    public final HandlerList getHandlers(String eventName) {
        return registry.getHandlers(eventName);
    }

    public void fireEventData(String eventName, JsonData d)
    {
        // A null d dispatches a null payload instead of an empty object.
        Object data = d != null ? d.build() : null;
        dispatchEvent(eventName, data);
    }

    /**
     * The detector exists only after a gesture handler was added. Always returning false leaves
     * the touch event unconsumed for the caller.
     */
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (swipeDetector != null)
            swipeDetector.onTouchEvent(motionEvent);
        return false;
    }

    /**
     * Only LONG_PRESS is dispatched here, and it then returns false even when a handler ran. For
     * other gesture types the result says whether a handler exists, without dispatching anything.
     * With no handler the result is false.
     */
    public final boolean handleGesture(TouchGesture.GestureType gestureType) {
        if (gestureType == null)
            return false;
        boolean hasHandler = hasHandler(gestureType.eventName);
        if (hasHandler && gestureType == TouchGesture.GestureType.LONG_PRESS) {
            dispatchEvent(gestureType.eventName, null);
            return false;
        }
        return hasHandler;
    }

    /**
     * Handlers run in list order and all receive the same data object. The result is true whenever
     * the list is non-empty, whatever the handlers return.
     */
    public boolean dispatchEvent(String name, Object data) {
        HandlerList handlers = getHandlers(name);
        if (handlers.isEmpty())
            return false;
        for (EventHandler handler : handlers)
            handler.handle(data);
        return true;
    }

    /**
     * True when neither the tap bit nor any swipe bit is set, for example when eventMask is 0.
     */
    public boolean isIdle() {
        return !isTapEnabled() && !isSwipeEnabled();
    }

    public boolean isScrollToBottom() {
        return scrollToBottom;
    }

    /**
     * The listener is built once and reused while enabled. Disabling removes it from the monitor
     * and drops the reference, so the next enable builds a fresh one.
     */
    private void setShakeEnabled(boolean flag) {
        if (flag) {
            if (shakeListener == null) {
                shakeListener = new ShakeListener() {
                    @Override
                    public void onShake() {
                        EventDispatcher.this.dispatchEvent("shake", null);
                    }
                };
            }
            ShakeMonitor.getInstance(context).addListener(shakeListener);
        } else if (shakeListener != null) {
            ShakeMonitor.getInstance(context).removeListener(shakeListener);
            shakeListener = null;
        }
    }

    /**
     * One listener serves both batterylow and batterystatus. lowBattery picks the event name, and
     * both events carry level and isPlugged.
     */
    private void setBatteryEnabled(boolean flag) {
        if (flag) {
            if (batteryListener == null) {
                batteryListener = new BatteryListener() {
                    @Override
                    public void onBatteryChanged(boolean lowBattery, BatteryInfo info) {
                        JsonData data = new JsonData();
                        data.put("level", info.level);
                        data.put("isPlugged", info.plugged);
                        EventDispatcher.this.dispatchEvent(
                                !lowBattery ? "batterystatus" : "batterylow", data);
                    }
                };
            }
            BatteryMonitor.getInstance(context).addListener(batteryListener);
        } else if (batteryListener != null) {
            BatteryMonitor.getInstance(context).removeListener(batteryListener);
            batteryListener = null;
        }
    }

    /**
     * The screenshot path reaches handlers under the key "url".
     */
    private void setScreenshotEnabled(boolean flag) {
        if (flag) {
            if (screenshotListener == null) {
                screenshotListener = new ScreenshotListener() {
                    @Override
                    public void onScreenshot(String path) {
                        JsonData data = new JsonData();
                        data.put("url", path);
                        EventDispatcher.this.dispatchEvent("takescreenshot", data);
                    }
                };
            }
            ScreenshotMonitor.getInstance(context).addListener(screenshotListener);
        } else if (screenshotListener != null) {
            ScreenshotMonitor.getInstance(context).removeListener(screenshotListener);
            screenshotListener = null;
        }
    }

    /**
     * The monitor's level is forwarded unchanged under "level".
     */
    private void setMemoryLowEnabled(boolean enabled) {
        if (enabled) {
            if (memoryListener == null) {
                memoryListener = new MemoryListener() {
                    @Override
                    public void onMemoryLow(int level) {
                        JsonData data = new JsonData();
                        data.put("level", level);
                        EventDispatcher.this.dispatchEvent("memorylow", data);
                    }
                };
            }
            MemoryMonitor.getInstance().addListener(memoryListener);
        } else if (memoryListener != null) {
            MemoryMonitor.getInstance().removeListener(memoryListener);
            memoryListener = null;
        }
    }

    /**
     * A single network watch flag serves both online and offline.
     */
    private void setNetworkEnabled(boolean enabled) {
        CoreManager.get(context).setNetworkWatch(enabled);
    }

    /**
     * Either keyboard event creates the one shared listener and adds it to the monitor on first
     * use. After that, show and hide only toggle its flags, and the listener stays attached until
     * release releases the monitor.
     */
    private void setKeyboardShowEnabled(boolean flag) {
        if (keyboardListener == null) {
            keyboardListener = new KeyboardListener();
            getKeyboardMonitor().addListener(keyboardListener);
        }
        keyboardListener.setShowEnabled(flag);
    }

    private void setKeyboardHideEnabled(boolean flag) {
        if (keyboardListener == null) {
            keyboardListener = new KeyboardListener();
            getKeyboardMonitor().addListener(keyboardListener);
        }
        keyboardListener.setHideEnabled(flag);
    }

    private KeyboardMonitor getKeyboardMonitor() {
        if (keyboardMonitor == null)
            keyboardMonitor = new KeyboardMonitor(context);
        return keyboardMonitor;
    }

    /**
     * Enabling sets the bit and makes sure the shared detector exists. Disabling clears only the
     * bit; the detector stays, and its callbacks stop dispatching because they check the mask.
     */
    private void setGestureEnabled(boolean enable, int mask) {
        if (enable) {
            addEventMask(mask);
            createSwipeDetector();
        } else {
            removeEventMask(mask);
        }
    }

    private void enableHandler(EventHandler handler) {
        String name = handler.getName();
        if (StringUtil.isEmpty(name))
            return;
        // The handler is registered before its source is started, so an event raised while the
        // source starts already finds it. Names outside the switch are still registered and are
        // reached only through dispatchEvent or fireEventData.
        registry.register(name, handler);
        switch (name) {
            case "tap":
                setGestureEnabled(true, 1);
                break;
            case "swipeleft":
                setGestureEnabled(true, 4);
                break;
            case "swiperight":
                setGestureEnabled(true, 8);
                break;
            case "swipeup":
                setGestureEnabled(true, 16);
                break;
            case "swipedown":
                setGestureEnabled(true, 32);
                break;
            case "shake":
                setShakeEnabled(true);
                break;
            case "batterylow":
            case "batterystatus":
                setBatteryEnabled(true);
                break;
            case "keyboardshow":
                setKeyboardShowEnabled(true);
                break;
            case "keyboardhide":
                setKeyboardHideEnabled(true);
                break;
            case "appintent":
                // appintent and noticeclicked are sent once, at registration, so unregisterHandler
                // has no case for them.
                sendAppIntent();
                break;
            case "noticeclicked":
                sendNoticeClicked();
                break;
            case "scrolltobottom":
                setScrollToBottom(true);
                break;
            case "appidle": {
                // The timeout is read in seconds; setIdleTimeout scales it and ignores values of
                // zero or less.
                int timeout = handler.getInt("timeout");
                setIdleTimeout(true, timeout);
                break;
            }
            case "takescreenshot":
                setScreenshotEnabled(true);
                break;
            case "memorylow":
                setMemoryLowEnabled(true);
                break;
            case "online":
            case "offline":
                setNetworkEnabled(true);
                break;
        }
    }

    private void unregisterHandler(String name) {
        // A null result means nothing was registered under the name, so removing an unknown name
        // changes nothing.
        if (registry.unregister(name) == null)
            return;
        switch (name) {
            case "tap":
                setGestureEnabled(false, 1);
                break;
            case "swipeleft":
                setGestureEnabled(false, 4);
                break;
            case "swiperight":
                setGestureEnabled(false, 8);
                break;
            case "swipeup":
                setGestureEnabled(false, 16);
                break;
            case "swipedown":
                setGestureEnabled(false, 32);
                break;
            case "shake":
                setShakeEnabled(false);
                break;
            case "batterylow":
            case "batterystatus":
                // The battery listener is shared, so it stays while either name still has a
                // handler. For example, removing batterylow while batterystatus is registered
                // keeps it; return skips the shutdown.
                if (hasHandler("batterylow") || hasHandler("batterystatus"))
                    return;
                setBatteryEnabled(false);
                break;
            case "keyboardshow":
                setKeyboardShowEnabled(false);
                break;
            case "keyboardhide":
                setKeyboardHideEnabled(false);
                break;
            case "scrolltobottom":
                setScrollToBottom(false);
                break;
            case "appidle":
                setIdleTimeout(false, 0);
                break;
            case "takescreenshot":
                setScreenshotEnabled(false);
                break;
            case "memorylow":
                setMemoryLowEnabled(false);
                break;
            case "online":
            case "offline":
                setNetworkEnabled(false);
                break;
        }
    }

    private void sendAppIntent() {
        CoreManager.get(context).sendEvent("appintent");
    }

    private void sendNoticeClicked() {
        CoreManager.get(context).sendEvent("noticeclicked");
    }

    private void setScrollToBottom(boolean flag) {
        scrollToBottom = flag;
    }

    private void setIdleTimeout(boolean flag, int timeout) {
        // Enabling with no positive timeout is ignored.
        if (flag && timeout <= 0) {
            return;
        }
        // Seconds become milliseconds, for example 30 becomes 30000. Disabling passes 0 with flag
        // false.
        timeout = timeout * 1000;
        CoreManager.get(context).setAppIdle(flag, timeout);
    }

    private boolean isTapEnabled() {
        return hasEventMask(1);
    }

    private boolean isSwipeEnabled() {
        // 60 is 4+8+16+32, so any one of the four swipe bits counts.
        return hasEventMask(60);
    }

    /**
     * Built once from the platform touch slop and the screen density. Its callbacks test the mask
     * at the moment they fire, so gestures switched off later are dropped.
     */
    private void createSwipeDetector() {
        if (swipeDetector != null)
            return;
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        swipeDetector = new SwipeDetector(touchSlop, DisplayInfo.density) {
            @Override
            public void onSwipe(String eventName) {
                if (EventDispatcher.this.isSwipeEnabled())
                    EventDispatcher.this.dispatchEvent(eventName, null);
            }

            @Override
            public void onTap() {
                if (EventDispatcher.this.isTapEnabled())
                    EventDispatcher.this.dispatchEvent("tap", null);
            }
        };
    }

    /**
     * The show and hide flags are independent. A visible change dispatches keyboardshow with the
     * height passed through DisplayInfo.toDip under "h"; a hidden change dispatches keyboardhide
     * with no payload.
     */
    private class KeyboardListener implements com.evdavex.device.monitor.KeyboardObserver {

        private boolean showEnabled;
        private boolean hideEnabled;

        @Override
        public void onKeyboardChanged(KeyboardInfo info) {
            if (showEnabled && info.visible) {
                JsonData data = new JsonData();
                data.put("h", DisplayInfo.toDip(info.height));
                EventDispatcher.this.dispatchEvent("keyboardshow", data);
            }
            if (hideEnabled && !info.visible) {
                EventDispatcher.this.dispatchEvent("keyboardhide", null);
            }
        }

        final void setShowEnabled(boolean flag) {
            showEnabled = flag;
        }

        final void setHideEnabled(boolean flag) {
            hideEnabled = flag;
        }
    }

    public final void release() {
        setShakeEnabled(false);
        setBatteryEnabled(false);
        setScreenshotEnabled(false);
        setMemoryLowEnabled(false);
        CoreManager.get(context).detach(this);
        // The keyboard monitor exists only if a keyboard handler was ever added.
        if (keyboardMonitor != null)
            keyboardMonitor.release();
        clearHandlers();
    }

}
