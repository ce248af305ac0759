package com.evdavex.device.monitor;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the part of an Activity's window the soft keyboard covers (its ime inset) and reports
 * each change of the keyboard's visibility or height.
 */
public class KeyboardMonitor implements View.OnApplyWindowInsetsListener {

    private final View decorView;
    private final CopyOnWriteArrayList<KeyboardObserver> observers = new CopyOnWriteArrayList<>();
    private boolean visible;
    private int height;

    public KeyboardMonitor(Context context) {
        decorView = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null;
    }

    public void addListener(KeyboardObserver observer) {
        if (observers.addIfAbsent(observer) && observers.size() == 1 && decorView != null)
            decorView.setOnApplyWindowInsetsListener(this);
    }

    public void release() {
        observers.clear();
        if (decorView != null)
            decorView.setOnApplyWindowInsetsListener(null);
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        boolean nowVisible;
        int nowHeight;
        if (Build.VERSION.SDK_INT >= 30) {
            nowVisible = insets.isVisible(WindowInsets.Type.ime());
            nowHeight = nowVisible ? insets.getInsets(WindowInsets.Type.ime()).bottom : 0;
        } else {
            // Before API 30 the keyboard shows as a bottom inset larger than the navigation bar.
            int bottom = insets.getSystemWindowInsetBottom();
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
        return v.onApplyWindowInsets(insets);
    }
}
