/*
 * Static helpers that text components share for setting up a TextView and applying text, colour,
 * font and line height. The text and line-height helpers work together: setText reads the current
 * ClampedLineHeightSpan before replacing the text and puts it back afterwards. Markup text is
 * built from HTML with numbered list items and block spacing. View tags hold the markup flag and
 * the last raw string.
 */
package com.dorrobex.ui.style;

import android.view.View;
import android.view.ViewParent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaums.pppay.R;
import com.dorrobex.text.span.BlockSpaceSpan;
import com.dorrobex.text.span.ClampedLineHeightSpan;
import com.dorrobex.text.span.OrderedBulletSpan;
import com.dorrobex.ui.style.parse.FontSizeValue;
import com.evdavex.common.util.StringUtil;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import com.dorrobex.engine.ui.component.layout.BaseLayout;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Called by a container before super.requestLayout(): its BaseLayout parent is told that this
     * child changed, so the parent measures it again.
     */
    public static void onRequestLayout(View view) {
        ViewParent parent = view.getParent();
        // Only a BaseLayout parent is told; any other parent is left to the normal layout pass.
        if (parent instanceof BaseLayout) {
            ((BaseLayout) parent).notifyChildChanged(view);
        }
    }

    /** Default text set-up: no font padding, no padding, 16 css px text. */
    public static void initView(TextView view) {
        view.setIncludeFontPadding(false);
        view.setPadding(0, 0, 0, 0);
        // Scaled pixels, so the default size follows the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeValue.DEFAULT_SIZE);
    }

    /** The markupEnabled flag TextViewStyler stores under R.color.advert_page_text. */
    public static boolean isMarkupEnabled(TextView view) {
        // A missing tag, or any value but Boolean.TRUE, counts as disabled.
        return Boolean.TRUE.equals(view.getTag(R.color.advert_page_text));
    }

    /**
     * The source text: the live text of an editable view, else the last string set (kept under
     * R.color.advert_page_bg, which is the markup source when markup renders it), else the shown text.
     */
    public static Object getText(TextView view) {
        Object source = view.getTag(R.color.advert_page_bg);
        // An EditText always reports its live text, since the user may have edited it after the
        // string was stored.
        if (!(view instanceof EditText) && source instanceof String && isMarkupEnabled(view)) {
            return source;
        }
        return view.getText() != null ? view.getText().toString() : "";
    }

    /**
     * Shows text, rendered as HTML markup when markup is true (an ol's items are numbered with
     * OrderedBulletSpan, a block element's blank line gives way to a BlockSpaceSpan of one text size
     * above the block). A line height set before is kept. No caller passes true as the last
     * argument; it is not used.
     */
    public static void setText(TextView view, String text, boolean markup, boolean flag) {
        // Read before show, because replacing the text also replaces the span that holds the line
        // height.
        Integer lineHeight = getLineHeight(view);
        show(view, text, markup);
        if (lineHeight != null) {
            setLineHeight(view, lineHeight);
        }
    }

    private static void show(TextView view, String text, boolean markup) {
        if (!markup) {
            view.setText(text);
            return;
        }
        // The width of a two-digit marker with its dot and spaces, measured once with the view's
        // current paint and used as every item's margin.
        final float digitWidth = view.getPaint().measureText("00.  ");
        SpannableStringBuilder out = new SpannableStringBuilder(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, null, new Html.TagHandler() {
            private final Deque<Integer> lists = new ArrayDeque<>();

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader reader) {
                // Only ol tags are handled here; their items are the BulletSpans that Html has
                // already made.
                if (!"ol".equalsIgnoreCase(tag)) return;
                if (opening) {
                    // The start offset is pushed, so nested lists each pop their own start when
                    // they close.
                    lists.push(output.length());
                    return;
                }
                BulletSpan[] items = output.getSpans(lists.pop(), output.length(), BulletSpan.class);
                // Sorted by start so that the numbers follow text order.
                Arrays.sort(items, (a, b) -> output.getSpanStart(a) - output.getSpanStart(b));
                int number = 0;
                for (BulletSpan item : items) {
                    // Items of an inner list were numbered when that list closed and are skipped,
                    // so they do not count in the outer list.
                    if (item instanceof OrderedBulletSpan) continue;
                    int start = output.getSpanStart(item), end = output.getSpanEnd(item);
                    int flags = output.getSpanFlags(item);
                    output.removeSpan(item);
                    output.setSpan(new OrderedBulletSpan((int) digitWidth, ++number), start, end, flags);
                }
            }
        }));
        int block = 0;
        // Each pair of newlines loses one, and the block up to and including the remaining newline
        // gets the space span; for example, "A\n\nB\n\n" becomes "A\nB\n" with spans over "A\n"
        // and "B\n".
        for (int end; (end = TextUtils.indexOf(out, "\n\n", block)) >= 0; block = end + 1) {
            out.delete(end, end + 1);
            out.setSpan(new BlockSpaceSpan("block", view.getTextSize()), block, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // When the last block runs to the end of the text, its trailing newline is dropped, so
        // "A\nB\n" ends as "A\nB".
        if (block > 0 && block == out.length()) {
            out.delete(block - 1, block);
        }
        view.setText(out);
    }

    /** The colour, with pressedColor while the view is pressed. */
    public static void setTextColor(TextView view, int color, int pressedColor) {
        // The pressed state comes first, because a state list takes the first matching set and the
        // empty set matches every state.
        view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressedColor, color}));
    }

    /** The size in device pixels, or in scaled pixels when sp is true. */
    public static void setTextSize(TextView view, float size, boolean sp) {
        view.setTextSize(sp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** normal, bold, bolder, lighter or 100..900 (600 and more are bold); the italic state is kept. */
    public static void setFontWeight(TextView view, String weight) {
        if (weight == null) return;
        // For example, "600" and "bold" are bold, while "500", "normal" and "lighter" are not; the
        // numeric check runs before parsing, so other text does not throw.
        boolean bold = "bold".equals(weight) || "bolder".equals(weight)
                || (StringUtil.isNumeric(weight) && Float.parseFloat(weight) >= 600);
        Typeface typeface = view.getTypeface();
        boolean italic = typeface != null && typeface.isItalic();
        view.setTypeface(Typeface.create(typeface, style(bold, italic)));
    }

    /** italic or oblique, else normal; the weight is kept. */
    public static void setFontStyle(TextView view, String fontStyle) {
        if (fontStyle == null) return;
        boolean italic = "italic".equals(fontStyle) || "oblique".equals(fontStyle);
        Typeface typeface = view.getTypeface();
        boolean bold = typeface != null && typeface.isBold();
        view.setTypeface(Typeface.create(typeface, style(bold, italic)));
    }

    /** A family name (serif, sans-serif, monospace, ...); weight and style are kept. */
    public static void setFontFamily(TextView view, String family) {
        if (family == null || family.isEmpty()) return;
        Typeface typeface = view.getTypeface();
        // The new family takes the current style, so bold or italic set earlier stays.
        view.setTypeface(Typeface.create(family, typeface != null ? typeface.getStyle() : Typeface.NORMAL));
    }

    /** Indents the first line of the current text by indent pixels. */
    public static void setFirstLineIndent(TextView view, int indent) {
        // Works on a copy of the shown text, and earlier indent spans are removed so repeated
        // calls do not add up.
        SpannableString text = new SpannableString(view.getText());
        for (LeadingMarginSpan.Standard span : text.getSpans(0, text.length(), LeadingMarginSpan.Standard.class)) {
            text.removeSpan(span);
        }
        text.setSpan(new LeadingMarginSpan.Standard(indent, 0), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(text);
    }

    /** Every line exactly lineHeight pixels high: a ClampedLineHeightSpan over the text, which setText keeps. */
    public static void setLineHeight(TextView view, int lineHeight) {
        CharSequence shown = view.getText();
        // Text that is already spannable, as an EditText's is, is changed in place; other text is
        // wrapped and set again.
        Spannable text = shown instanceof Spannable ? (Spannable) shown : new SpannableString(shown);
        // Earlier spans are removed so that only one line height holds at a time.
        for (ClampedLineHeightSpan span : text.getSpans(0, text.length(), ClampedLineHeightSpan.class)) {
            text.removeSpan(span);
        }
        // first of the line height spans, so a markup block's BlockSpaceSpan adds to it
        text.setSpan(new ClampedLineHeightSpan("text", lineHeight), 0, text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE | Spanned.SPAN_PRIORITY);
        if (text != shown) {
            view.setText(text);
        }
    }

    /** The line height setLineHeight gave the text, or null. */
    public static Integer getLineHeight(TextView view) {
        CharSequence text = view.getText();
        ClampedLineHeightSpan[] spans = text instanceof Spanned
                ? ((Spanned) text).getSpans(0, 0, ClampedLineHeightSpan.class) : new ClampedLineHeightSpan[0];
        return spans.length > 0 ? (int) spans[0].getLineHeight() : null;
    }

    private static int style(boolean bold, boolean italic) {
        // Maps the two flags to one of the four Typeface styles.
        return bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD) : (italic ? Typeface.ITALIC : Typeface.NORMAL);
    }
}
