/*
 * A TextView that can fit its line count to its laid-out height. When its layout params are
 * BaseLayout.LineLayoutParams with auto lines on, adjustLines divides the height by the line
 * height and sets that many lines. This happens after attaching, via post, and again whenever
 * single-line mode is turned off. The view records its single-line flag and the last count passed
 * to setLines. While it has a parent, it reports layout requests and text changes through
 * ViewUtils.onRequestLayout, and setText skips its own layout request while RenderState says
 * layout is suppressed.
 */
package com.dorrobex.text.style2;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dorrobex.ui.style.ViewUtils;
import com.dorrobex.ui.component.widget.base.LineCountAware;
import com.dorrobex.engine.ui.component.layout.BaseLayout;
import com.evdavex.core.RenderState;

public class AutoLinesTextView extends TextView implements LineCountAware {

    private boolean singleLine;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isSingleLine()) return;
        // Posted so it runs after a layout pass has given the view a height.
        post(new Runnable() {
            @Override
            public void run() {
                adjustLines();
            }
        });
    }


    /**
     * Last count given to setLines; 0 means no count is recorded, so any fitted count differs and
     * gets applied.
     */
    private int lines = 0;

    public AutoLinesTextView(Context context) {
        super(context);
        // Text starts at the top-left corner.
        setGravity(Gravity.TOP | Gravity.LEFT);
        ViewUtils.initView(this);
    }

    // fits the line count to the laid-out height when the layout params ask for it
    private void adjustLines() {
        BaseLayout.LineLayoutParams layoutParams = getLayoutParams() instanceof BaseLayout.LineLayoutParams ? (BaseLayout.LineLayoutParams) getLayoutParams() : null;
        if (layoutParams == null || !isAutoLines(layoutParams)) {
            return;
        }

        // Example: a height of 100 and a line height of 32 give 3 lines, dropping the partial
        // line. A zero height before layout, or a zero line height, returns early and also avoids
        // dividing by zero.
        int visibleHeight = getHeight();
        int lineHeight = getLineHeight();
        if (visibleHeight == 0 || lineHeight == 0) return;
        int auto = visibleHeight / lineHeight;
        if (lines != auto) {
            setLines(auto);
        }
    }

    private boolean isAutoLines(BaseLayout.LineLayoutParams params) {
        return params.isAutoLines();
    }

    @Override
    public boolean isSingleLine() {
        return singleLine;
    }

    /** The line height a lineHeight gave every line, else the font's. */
    @Override
    public int getLineHeight() {
        Integer lineHeight = ViewUtils.getLineHeight(this);
        return lineHeight != null ? lineHeight : super.getLineHeight();
    }

    @Override
    public void requestLayout() {
        // ViewUtils is told only while the view has a parent.
        if (getParent() != null) {
            ViewUtils.onRequestLayout(this);
        }
        super.requestLayout();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        this.lines = lines;
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        this.singleLine = singleLine;
        if (!singleLine) {
            // Leaving single-line mode lifts the line limit, so no count is recorded and
            // adjustLines sets the fitted one again.
            this.lines = 0;
            adjustLines();
        } else {
            // Single-line mode records a count of 1.
            this.lines = 1;
        }

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (getParent() != null) {
            ViewUtils.onRequestLayout(this);
        }
        if (RenderState.isLayoutSuppressed())
            return;
        // super.requestLayout bypasses this class's override, so ViewUtils is not told a second
        // time.
        super.requestLayout();
    }

    @Override
    public String toString() {
        return "[text]";
    }
}
