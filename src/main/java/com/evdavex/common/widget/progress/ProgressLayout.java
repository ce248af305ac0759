/*
 * The spinner is the layout's last child and the content its first. Touch handling turns the
 * finger's vertical travel into offset, the spinner's bottom edge, and every offset change
 * requests a layout that moves the spinner. The inner Spinner reads the outer fields directly: it
 * sizes its arc from offset while dragging and animates itself frame by frame while refreshing.
 * setRefreshing calls no Callback method.
 */
package com.evdavex.common.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh: a downward pull on content that is scrolled to its top brings a spinner down
 * (at half the finger's distance). Released at 64dp or more it asks the Callback to start a
 * refresh, released earlier it reports a cancel. setRefreshing keeps the spinner turning at the
 * threshold, cycling through the colours.
 */
public class ProgressLayout extends ViewGroup {

    public interface Callback {
        void onRefreshStart();

        void onRefreshEnd();

        void onRefreshCancel();
    }

    /**
     * Offset grows at half the finger's travel, so reaching the 64dp threshold takes a 128dp pull,
     * which is 256 pixels at density 2.
     */
    private static final float DRAG_RATE = 0.5f;

    private final Spinner spinner;
    private final int touchSlop;
    private final int threshold;
    private final int spinnerSize;
    private Callback callback;
    private int[] colors = {0xFF000000};
    private int bgColor = 0xFFFAFAFA;
    private boolean refreshing;
    private boolean dragging;
    private float initialY;
    /**
     * Pixels from the top to the spinner's bottom edge; 0 hides the spinner.
     */
    private int offset;

    public ProgressLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * density);
        spinnerSize = (int) (40 * density);
        spinner = new Spinner(context);
        super.addView(spinner, -1, new LayoutParams(spinnerSize, spinnerSize));
    }

    public void setColors(int... colors) {
        // A null or empty argument keeps the current colours; the array is cloned so the caller's
        // later writes do not show.
        if (colors != null && colors.length > 0)
            this.colors = colors.clone();
        spinner.invalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
        spinner.invalidate();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Refreshing parks the spinner at the threshold, and the invalidate starts its animation
        // loop; false hides it again.
        setOffset(refreshing ? threshold : 0);
        spinner.invalidate();
    }

    /** Content children go below the spinner. */
    @Override
    public void addView(View child, int index, LayoutParams params) {
        // The constructor adds the spinner through super, so a default index lands just before it;
        // this keeps the spinner last and drawn over the content.
        super.addView(child, index < 0 ? getChildCount() - 1 : index, params);
    }

    private View content() {
        // Only child 0 counts as content, and only once something besides the spinner is present.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private boolean canChildScrollUp() {
        View content = content();
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A pull is taken only when the content is already at its top, so ordinary scrolling still
        // reaches the content; once dragging starts, the gesture is taken over.
        if (!isEnabled() || refreshing || canChildScrollUp())
            return false;
        trackPull(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing)
            return false;
        trackPull(ev);
        // Returning true keeps the rest of the gesture coming here when no child took the down
        // event.
        return true;
    }

    private void trackPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                // The drag begins once the finger passes the touch slop, but the offset uses the
                // whole distance from the down point; moving back above that point clamps the
                // offset to 0.
                if (!dragging && dy > touchSlop)
                    dragging = true;
                if (dragging)
                    setOffset((int) (Math.max(0, dy) * DRAG_RATE));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging)
                    break;
                dragging = false;
                // A cancel never starts a refresh. On start the spinner stays where it was
                // released and refreshing is not set; otherwise the spinner snaps back to 0.
                boolean start = ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= threshold;
                if (!start)
                    setOffset(0);
                if (callback != null) {
                    if (start)
                        callback.onRefreshStart();
                    else
                        callback.onRefreshCancel();
                }
                break;
        }
    }

    private void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout takes the size it is offered; the content is measured to exactly that size
        // and the spinner to exactly spinnerSize.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        View content = content();
        if (content != null)
            content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        int spec = MeasureSpec.makeMeasureSpec(spinnerSize, MeasureSpec.EXACTLY);
        spinner.measure(spec, spec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null)
            content.layout(0, 0, r - l, b - t);
        int left = (r - l - spinnerSize) / 2;
        // The spinner's top is offset minus its size, so at offset 0 it sits fully above the view.
        int top = offset - spinnerSize;
        spinner.layout(left, top, left + spinnerSize, top + spinnerSize);
        spinner.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    /** A disc in the background colour with an arc in the current colour; it turns while refreshing. */
    private class Spinner extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF arc = new RectF();
        private int turn;

        Spinner(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float size = getWidth();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            canvas.drawCircle(size / 2, size / 2, size / 2, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(size / 12);
            // turn steps once per frame while refreshing, so the start angle moves 10 degrees a
            // frame, a full turn takes 36 frames and the colour changes each turn. At turn 40 the
            // arc starts at 40 degrees with colour index 1, modulo the count.
            paint.setColor(colors[(turn / 36) % colors.length]);
            arc.set(size / 4, size / 4, size * 3 / 4, size * 3 / 4);
            // While dragging, the sweep follows the pull: at half the threshold it is 135 degrees,
            // and it is capped at 270.
            float sweep = refreshing ? 270 : Math.min(270, 270f * offset / threshold);
            canvas.drawArc(arc, turn * 10 % 360, sweep, false, paint);
            if (refreshing) {
                turn++;
                // A frame posts the next one only while refreshing, so setRefreshing(false) ends
                // the loop at the next draw.
                postInvalidateOnAnimation();
            }
        }
    }
}
