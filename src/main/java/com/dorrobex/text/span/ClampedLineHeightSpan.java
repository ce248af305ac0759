/*
 * Forces each line the span covers to a height of lineHeight by rewriting its font metrics,
 * choosing one of five cases in order: descent alone too tall, ascent-to-descent too tall,
 * ascent-to-bottom too tall, top-to-bottom too tall, or the line too short.
 */
package com.dorrobex.text.span;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class ClampedLineHeightSpan implements LineHeightSpan {

	private final String label;
	private final float lineHeight;

	public ClampedLineHeightSpan(String label, float lineHeight) {
		this.label = label;
		this.lineHeight = lineHeight;
	}

	public float getLineHeight() {
		return lineHeight;
	}

	@Override
	public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
		if (fm.descent > lineHeight) {
			// descent 已超过 line-height
			fm.descent = (int) Math.min(lineHeight, fm.descent);
			fm.bottom = fm.descent;
			fm.ascent = 0;
			fm.top = 0;
		} else if (-fm.ascent + fm.descent > lineHeight) {
			// 行高存在负margin
			fm.bottom = fm.descent;
			// Keeps the descent and moves the ascent up to exactly lineHeight above it, so the
			// glyph box fills the line.
			fm.ascent = (int) (-lineHeight + fm.descent);
			fm.top = fm.ascent;
		} else if (-fm.ascent + fm.bottom > lineHeight) {
			fm.top = fm.ascent;
			fm.bottom = (int) (fm.ascent + lineHeight);
		} else if (-fm.top + fm.bottom > lineHeight) {
			// 行高存在正margin
			fm.top = (int) (fm.bottom - lineHeight);
		} else {
			// 行高小于 line-height，line-height 必须是一行的高度
			int more = (int) (lineHeight - (-fm.top + fm.bottom));
			// The odd pixel goes on top; with lineHeight 31, top -20 and bottom 6, more is 5, so
			// top becomes -23 and bottom 8.
			fm.top -= Math.ceil(more / 2.0f);
			fm.bottom += Math.floor(more / 2.0f);
			fm.ascent = fm.top;
			fm.descent = fm.bottom;
		}
	}

	@Override
	public String toString() {
		return label + "-line-height:" + lineHeight;
	}

}
