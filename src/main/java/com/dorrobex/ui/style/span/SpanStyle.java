package com.dorrobex.ui.style.span;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * A styled piece of text (the placeholder): one colour and one size over the whole text. The size
 * is in css pixels (dp).
 */
public class SpanStyle {

    private String text;
    private Integer color;
    private int textSize;

    public SpanStyle(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public CharSequence build() {
        SpannableString out = new SpannableString(text != null ? text : "");
        int end = out.length();
        if (color != null) {
            out.setSpan(new ForegroundColorSpan(color), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (textSize > 0) {
            out.setSpan(new AbsoluteSizeSpan(textSize, true), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return out;
    }
}
