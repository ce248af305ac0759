/*
 * Positions a container inside its parent area by translation. positionX/positionY hold the wanted
 * offset from the parent's top left, and place turns them into translations relative to the layout
 * position. A touch goes through startTouch, drag and release. Release either flings through the
 * OverScroller, stepped each frame by flingStep, or springs back with a ValueAnimator. Every move
 * reports to the helper with a source naming its cause, except moves coming from attributes, which
 * pass no source.
 */
package com.dorrobex.a.i.movable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.touch.OrderedContainer;

/**
 * A container dragged inside its MovableArea along the allowed direction (0 all, 1 vertical,
 * 2 horizontal, 3 none). x/y place it (px from the area's top left); with inertia a release
 * flings it on with the given friction; with out-of-bounds it may be dragged past the area's
 * edges and springs back with the given damping; scale allows pinch zoom between scale-min and
 * scale-max.
 */
public class MovableView extends OrderedContainer {
    private MovableViewHelper helper;
    /**
     * Starts at 3, so a view does not drag until a direction is set.
     */
    private int direction = 3;
    private boolean inertia;
    private boolean outOfBounds;
    private int positionX;
    private int positionY;
    /**
     * springBack divides 4000 by this to get the return duration in ms, so 20 gives 200 ms.
     */
    private int damping = 20;
    /**
     * Multiplies half the system scroll friction, so 2 leaves it unchanged; 0 or less keeps the
     * scroller's current friction.
     */
    private int friction = 2;
    private boolean scaleEnabled;
    private float scaleMin = 0.5f;
    private float scaleMax = 10f;
    private float scaleValue = 1f;
    private boolean animationEnabled = true;

    private final int touchSlop;
    private final OverScroller scroller;
    private final ScaleGestureDetector scaleDetector;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private int toX;
    private int toY;
    /**
     * Raw screen coordinates of the touch down. They keep the drag delta unaffected by the view's
     * own moving translation.
     */
    private float downX;
    private float downY;
    /**
     * The position at touch down; drag adds the finger's delta to it.
     */
    private int startX;
    private int startY;
    private boolean dragging;

    public MovableView(ComponentContext context) {
        super(context);
        Context androidContext = context.getContext();
        touchSlop = ViewConfiguration.get(androidContext).getScaledTouchSlop();
        scroller = new OverScroller(androidContext);
        scaleDetector = new ScaleGestureDetector(androidContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor());
                return true;
            }
        });
        // Scaling pivots on the top-left corner, so positionX/Y stay the top left and the bounds
        // measure the scaled size from there.
        setPivotX(0);
        setPivotY(0);
    }

    public MovableViewHelper getHelper() {
        return helper;
    }

    public void setHelper(MovableViewHelper helper) {
        this.helper = helper;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setInertia(boolean inertia) {
        this.inertia = inertia;
    }

    public void setOutOfBounds(boolean outOfBounds) {
        this.outOfBounds = outOfBounds;
    }

    public void setDamping(int damping) {
        this.damping = damping;
    }

    public void setFriction(int friction) {
        this.friction = friction;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /** While the view moves to a set position, the other coordinate is kept from that target. */
    public void setPositionX(int x) {
        positionTo(x, animator != null && animator.isRunning() ? toY : positionY);
    }

    public void setPositionY(int y) {
        positionTo(animator != null && animator.isRunning() ? toX : positionX, y);
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        // Reclamps the stored scale to the current range. When scaling is disabled the view shows
        // unscaled, but the stored value is kept.
        applyScale(scaleValue, false);
    }

    public void setScaleMin(float scaleMin) {
        this.scaleMin = scaleMin;
        applyScale(scaleValue, false);
    }

    public void setScaleMax(float scaleMax) {
        this.scaleMax = scaleMax;
        applyScale(scaleValue, false);
    }

    public void setScaleValue(float scaleValue) {
        applyScale(scaleValue, false);
    }

    /** A pinch on the view, or on its area when the area is a scale-area. */
    void scaleBy(float factor) {
        if (scaleEnabled) {
            applyScale(scaleValue * factor, true);
        }
    }

    private void applyScale(float value, boolean notify) {
        // Clamps to [scaleMin, scaleMax]: with 0.5..10, a pinch taking 8 to 12 stores 10. If
        // scaleMin exceeds scaleMax, the result is always scaleMin.
        scaleValue = Math.max(scaleMin, Math.min(scaleMax, value));
        float shown = scaleEnabled ? scaleValue : 1f;
        setScaleX(shown);
        setScaleY(shown);
        // Only pinches notify; scale changes driven by attributes stay silent.
        if (notify && helper != null) {
            helper.onScale(positionX, positionY, scaleValue);
        }
    }

    /** A position set from attributes: kept inside the area once its size is known. */
    private void positionTo(int x, int y) {
        // Before the first layout the area's size is unknown, so the position is stored as given
        // and onLayout clamps and places it.
        if (!isLaidOut()) {
            positionX = x;
            positionY = y;
            return;
        }
        int targetX = clamp(x, minX(), maxX());
        int targetY = clamp(y, minY(), maxY());
        if (animationEnabled) {
            // Attribute moves animate over 300 ms and report no change event.
            animateTo(targetX, targetY, 300, null);
        } else {
            moveTo(targetX, targetY, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reclamps only when no drag, fling or animation is moving the view, so a size change does
        // not fight an ongoing motion. place always runs, because a new layout position changes
        // the translation needed.
        if (!dragging && scroller.isFinished() && (animator == null || !animator.isRunning())) {
            positionX = clamp(positionX, minX(), maxX());
            positionY = clamp(positionY, minY(), maxY());
        }
        place();
    }

    private void place() {
        // Translation is the wanted position minus where layout put the view: positionX 50 with
        // left 10 gives translationX 40.
        setTranslationX(positionX - getLeft());
        setTranslationY(positionY - getTop());
    }

    private void moveTo(int x, int y, String source) {
        if (x == positionX && y == positionY) {
            return;
        }
        positionX = x;
        positionY = y;
        place();
        if (source != null && helper != null) {
            helper.onChange(x, y, source);
        }
    }

    private void animateTo(final int x, final int y, long duration, final String source) {
        // Stops any running fling or animation first, so only one motion drives the position.
        stopMotion();
        toX = x;
        toY = y;
        final int fromX = positionX;
        final int fromY = positionY;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Interpolates between the start and the target by the decelerated fraction: from
                // 0 to 100 at f 0.5 gives 50.
                moveTo(Math.round(fromX + (x - fromX) * f), Math.round(fromY + (y - fromY) * f), source);
            }
        });
        animator.start();
    }

    private void stopMotion() {
        scroller.forceFinished(true);
        // Removing flingStep ends the frame loop. Otherwise a step already posted would still run,
        // find the scroller finished and start a spring-back.
        removeCallbacks(flingStep);
        if (animator != null) {
            animator.cancel();
        }
    }

    private View area() {
        return getParent() instanceof View ? (View) getParent() : null;
    }

    private int minX() {
        View area = area();
        // With no parent view or a zero width, the bounds are effectively unbounded, so clamping
        // has no effect. Otherwise min is 0 or the negative overhang of a view wider than the
        // area: area 300 and view 400 at scale 1 give min -100 and max 0.
        return area == null || area.getWidth() == 0 ? Integer.MIN_VALUE / 2 : Math.min(0, area.getWidth() - Math.round(getWidth() * getScaleX()));
    }

    private int maxX() {
        View area = area();
        return area == null || area.getWidth() == 0 ? Integer.MAX_VALUE / 2 : Math.max(0, area.getWidth() - Math.round(getWidth() * getScaleX()));
    }

    private int minY() {
        View area = area();
        return area == null || area.getHeight() == 0 ? Integer.MIN_VALUE / 2 : Math.min(0, area.getHeight() - Math.round(getHeight() * getScaleY()));
    }

    private int maxY() {
        View area = area();
        return area == null || area.getHeight() == 0 ? Integer.MAX_VALUE / 2 : Math.max(0, area.getHeight() - Math.round(getHeight() * getScaleY()));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Past an edge, the drag moves the view half as far. */
    private static int resist(int value, int min, int max) {
        // For example, with min 0 a value of -40 gives -20; with max 200 a value of 260 gives 230.
        return value < min ? min + (value - min) / 2 : value > max ? max + (value - max) / 2 : value;
    }

    private boolean canDrag() {
        return isEnabled() && direction != 3;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // DOWN is recorded here too, because a child may consume it and onTouchEvent would then
        // never see it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && canDrag()) {
            // Takes the gesture from children only once the finger has moved past touch slop, so
            // taps still reach them.
            return Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view, or one that can neither drag nor scale, falls back to default handling.
        if (!isEnabled() || (direction == 3 && !scaleEnabled)) {
            return super.onTouchEvent(event);
        }
        if (scaleEnabled) {
            // The scale detector sees every event, so a pinch can scale while single-pointer moves
            // drag.
            scaleDetector.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && canDrag()) {
                    drag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        // Once handling is on, the whole gesture is consumed so later events keep arriving here.
        return true;
    }

    private void startTouch(MotionEvent event) {
        // A new touch stops any fling or animation and bases the drag on the current position.
        stopMotion();
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        downX = event.getRawX();
        downY = event.getRawY();
        startX = positionX;
        startY = positionY;
        dragging = false;
    }

    private void drag(MotionEvent event) {
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        // The first move past slop starts the drag and stops the parent from intercepting. It also
        // reports whether the move began more horizontal than vertical. Smaller moves are ignored.
        if (!dragging) {
            if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                return;
            }
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (helper != null) {
                helper.onTouchMove(Math.abs(dx) > Math.abs(dy));
            }
        }
        // Direction 1 locks x and direction 2 locks y to their start values.
        int x = direction == 1 ? startX : startX + Math.round(dx);
        int y = direction == 2 ? startY : startY + Math.round(dy);
        int minX = minX(), maxX = maxX(), minY = minY(), maxY = maxY();
        if (outOfBounds) {
            x = resist(x, minX, maxX);
            y = resist(y, minY, maxY);
            // A position still outside the bounds after resistance is reported as
            // touch-out-of-bounds, otherwise as touch.
            boolean out = x != clamp(x, minX, maxX) || y != clamp(y, minY, maxY);
            moveTo(x, y, out ? "touch-out-of-bounds" : "touch");
        } else {
            moveTo(clamp(x, minX, maxX), clamp(y, minY, maxY), "touch");
        }
    }

    private void release() {
        // A tap that never passed slop leaves the position alone.
        if (!dragging) {
            return;
        }
        dragging = false;
        if (inertia && velocityTracker != null) {
            // Velocity is in px per second; a locked axis gets zero velocity.
            velocityTracker.computeCurrentVelocity(1000);
            int vx = direction == 1 ? 0 : Math.round(velocityTracker.getXVelocity());
            int vy = direction == 2 ? 0 : Math.round(velocityTracker.getYVelocity());
            if (friction > 0) {
                // For example, friction 4 doubles the system friction, so flings stop sooner.
                scroller.setFriction(ViewConfiguration.getScrollFriction() * friction / 2f);
            }
            // The fling is bounded by the area. flingStep reports each frame with source friction
            // and then springs back if the view is still outside.
            scroller.fling(positionX, positionY, vx, vy, minX(), maxX(), minY(), maxY());
            postOnAnimation(flingStep);
        } else {
            springBack();
        }
    }

    /** Back inside the area after an out-of-bounds drag; a higher damping returns faster. */
    private void springBack() {
        int x = clamp(positionX, minX(), maxX());
        int y = clamp(positionY, minY(), maxY());
        if (x != positionX || y != positionY) {
            // For example, damping 20 gives 200 ms, and damping 0 is treated as 1 and gives 4000
            // ms.
            animateTo(x, y, 4000 / Math.max(1, damping), "out-of-bounds");
        }
    }

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the fling, and while it runs the step reposts itself
            // each frame.
            if (scroller.computeScrollOffset()) {
                moveTo(scroller.getCurrX(), scroller.getCurrY(), "friction");
                postOnAnimation(this);
            } else {
                springBack();
            }
        }
    };
}
