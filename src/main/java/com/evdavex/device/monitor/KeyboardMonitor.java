/*
 * Each monitor adds itself to a per-window list on its first observer and installs itself as the
 * insets listener of the window's decor view. Whichever monitor holds that listener passes each
 * insets pass to every monitor in the list, and each one compares the result with its last state
 * and tells its own observers only when something changed. release takes a monitor out of the list
 * and hands the listener to one that remains.
 */
package com.evdavex.device.monitor;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the part of an Activity's window the soft keyboard covers (its ime inset) and reports
 * each change of the keyboard's visibility or height. The monitors of one window share its insets
 * listener: each gets every change.
 */
public class KeyboardMonitor implements View.OnApplyWindowInsetsListener {

    /**
     * Weak keys let a window's entry go once nothing else refers to its decor view.
     */
    private static final Map<View, CopyOnWriteArrayList<KeyboardMonitor>> windows = new WeakHashMap<>();

    private final View decorView;
    private final CopyOnWriteArrayList<KeyboardObserver> observers = new CopyOnWriteArrayList<>();
    private boolean visible;
    private int height;

    public KeyboardMonitor(Context context) {
        // Without an Activity there is no window to watch, so addListener never registers.
        decorView = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null;
    }

    public void addListener(KeyboardObserver observer) {
        if (observers.addIfAbsent(observer) && observers.size() == 1 && decorView != null) {
            windows.computeIfAbsent(decorView, view -> new CopyOnWriteArrayList<>()).addIfAbsent(this);
            decorView.setOnApplyWindowInsetsListener(this);
        }
    }

    /** Stops this monitor; the window's other monitors keep its insets listener. */
    public void release() {
        observers.clear();
        CopyOnWriteArrayList<KeyboardMonitor> monitors = decorView != null ? windows.get(decorView) : null;
        if (monitors != null && monitors.remove(this)) {
            // Any remaining monitor can hold the listener, since each one notifies the whole list.
            decorView.setOnApplyWindowInsetsListener(monitors.isEmpty() ? null : monitors.get(0));
            if (monitors.isEmpty())
                windows.remove(decorView);
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        for (KeyboardMonitor monitor : windows.getOrDefault(v, new CopyOnWriteArrayList<>()))
            monitor.update(v, insets);
        // Passing the insets on to the view's own handling keeps the default inset behaviour that
        // the custom listener would otherwise replace.
        return v.onApplyWindowInsets(insets);
    }

    private void update(View v, WindowInsets insets) {
        boolean nowVisible;
        int nowHeight;
        if (Build.VERSION.SDK_INT >= 30) {
            nowVisible = insets.isVisible(WindowInsets.Type.ime());
            nowHeight = nowVisible ? insets.getInsets(WindowInsets.Type.ime()).bottom : 0;
        } else {
            // Before API 30 the keyboard shows as a bottom inset larger than the navigation bar.
            int bottom = insets.getSystemWindowInsetBottom();
            // With a 2000 px tall view the threshold is 300 px: a 126 px navigation bar reads as
            // hidden, and a 900 px inset as visible with height 900.
            nowVisible = bottom > v.getHeight() * 0.15f;
            nowHeight = nowVisible ? bottom : 0;
        }
        if (nowVisible != visible || nowHeight != height) {
            visible = nowVisible;
            height = nowHeight;
            KeyboardInfo info = new KeyboardInfo();
            info.visible = nowVisible;
            info.height = nowHeight;
            for (KeyboardObserver o : observers)
                o.onKeyboardChanged(info);
        }
    }
}
