package com.uzmap.pkg.uzcore;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Watches a touch stream for a tap (up near the down point, before the long-press timeout) or a
 * swipe (a move of at least 50dp, named by its main direction).
 */
public abstract class SwipeDetector {

    private static final int MIN_SWIPE_DIP = 50;

    private final int touchSlop;
    private final float minSwipe;
    private float downX;
    private float downY;
    private long downTime;
    private boolean tracking;

    public SwipeDetector(int touchSlop, float density) {
        this.touchSlop = touchSlop;
        this.minSwipe = MIN_SWIPE_DIP * density;
    }

    public abstract void onSwipe(String eventName);

    public abstract void onTap();

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                tracking = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            case MotionEvent.ACTION_UP:
                if (!tracking)
                    break;
                tracking = false;
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                float ax = Math.abs(dx);
                float ay = Math.abs(dy);
                if (ax <= touchSlop && ay <= touchSlop) {
                    if (event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout())
                        onTap();
                } else if (Math.max(ax, ay) >= Math.max(minSwipe, touchSlop)) {
                    if (ax >= ay)
                        onSwipe(dx < 0 ? "swipeleft" : "swiperight");
                    else
                        onSwipe(dy < 0 ? "swipeup" : "swipedown");
                }
                break;
        }
    }
}
