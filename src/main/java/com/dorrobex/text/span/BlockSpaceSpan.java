/*
 * Adds blockSpace pixels above the first line and below the last line the span covers, by widening
 * the line's font metrics during layout; label is used only by toString.
 */
package com.dorrobex.text.span;

import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineHeightSpan;

public class BlockSpaceSpan implements LineHeightSpan {

	private final String label;
	private float blockSpace;

	public BlockSpaceSpan(String label, float blockSpace) {
		this.label = label;
		this.blockSpace = blockSpace;
	}

	@Override
	public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
		// 跳过空行
		if (fm.descent - fm.ascent <= 0) {
			return;
		}
		// Negated so the ascent moves further up; with blockSpace 8, more is -8, an ascent of -20
		// becomes -28 with top -27, and a bottom of 6 becomes 14.
		int more = (int) -blockSpace;
		Spanned spanned = (Spanned) text;
		if (spanned.getSpanStart(this) == start) {
			fm.ascent += more;
			fm.top = fm.ascent + 1;
		}
		if (spanned.getSpanEnd(this) == end) {
			fm.bottom -= more;
		}
	}

	@Override
	public String toString() {
		return label + "-block-space:" + blockSpace;
	}

}
