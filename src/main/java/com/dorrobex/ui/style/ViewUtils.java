package com.dorrobex.ui.style;

import android.view.View;
import android.view.ViewParent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaums.pppay.R;
import com.dorrobex.text.span.OrderedBulletSpan;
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
        if (parent instanceof BaseLayout) {
            ((BaseLayout) parent).notifyChildChanged(view);
        }
    }

    /** Default text set-up: no font padding, no padding, 16 css px text. */
    public static void initView(TextView view) {
        view.setIncludeFontPadding(false);
        view.setPadding(0, 0, 0, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /** The markupEnabled flag TextViewStyler stores under R.color.advert_page_text. */
    public static boolean isMarkupEnabled(TextView view) {
        return Boolean.TRUE.equals(view.getTag(R.color.advert_page_text));
    }

    /**
     * The source text: the live text of an editable view, else the last string set (kept under
     * R.color.advert_page_bg, which is the markup source when markup renders it), else the shown text.
     */
    public static Object getText(TextView view) {
        Object source = view.getTag(R.color.advert_page_bg);
        if (!(view instanceof EditText) && source instanceof String && isMarkupEnabled(view)) {
            return source;
        }
        return view.getText() != null ? view.getText().toString() : "";
    }

    /**
     * Shows text, rendered as HTML markup when markup is true (an ol's items are numbered with
     * OrderedBulletSpan). No caller passes true as the last argument; it is not used.
     */
    public static void setText(TextView view, String text, boolean markup, boolean flag) {
        if (!markup) {
            view.setText(text);
            return;
        }
        final float digitWidth = view.getPaint().measureText("00.  ");
        view.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, null, new Html.TagHandler() {
            private final Deque<Integer> lists = new ArrayDeque<>();

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader reader) {
                if (!"ol".equalsIgnoreCase(tag)) return;
                if (opening) {
                    lists.push(output.length());
                    return;
                }
                BulletSpan[] items = output.getSpans(lists.pop(), output.length(), BulletSpan.class);
                Arrays.sort(items, (a, b) -> output.getSpanStart(a) - output.getSpanStart(b));
                int number = 0;
                for (BulletSpan item : items) {
                    if (item instanceof OrderedBulletSpan) continue;
                    int start = output.getSpanStart(item), end = output.getSpanEnd(item);
                    int flags = output.getSpanFlags(item);
                    output.removeSpan(item);
                    output.setSpan(new OrderedBulletSpan((int) digitWidth, ++number), start, end, flags);
                }
            }
        }));
    }

    /** The colour, with pressedColor while the view is pressed. */
    public static void setTextColor(TextView view, int color, int pressedColor) {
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
        view.setTypeface(Typeface.create(family, typeface != null ? typeface.getStyle() : Typeface.NORMAL));
    }

    /** Indents the first line of the current text by indent pixels. */
    public static void setFirstLineIndent(TextView view, int indent) {
        SpannableString text = new SpannableString(view.getText());
        for (LeadingMarginSpan.Standard span : text.getSpans(0, text.length(), LeadingMarginSpan.Standard.class)) {
            text.removeSpan(span);
        }
        text.setSpan(new LeadingMarginSpan.Standard(indent, 0), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(text);
    }

    /** An exact line height in pixels. */
    public static void setLineHeight(TextView view, int lineHeight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setLineHeight(lineHeight);
        } else {
            view.setLineSpacing(lineHeight - view.getPaint().getFontMetricsInt(null), 1f);
        }
    }

    private static int style(boolean bold, boolean italic) {
        return bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD) : (italic ? Typeface.ITALIC : Typeface.NORMAL);
    }
}
