/*
 * Applies box-model styles to a view: margins, padding, width and height with their minimums and
 * maximums, overflow and text alignment. applyStyleMap walks every key, and applyStyle sends each
 * key to its setter and reports whether it consumed it. Keys that are not consumed are collected
 * into a new map for other handlers. Numeric values are converted to pixels before they go into
 * the view's StyleHolder, other units are kept as strings, and each setter asks for layout unless
 * a shorthand caller makes one request for all sides.
 */
package com.dorrobex.layout.style;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.layout.model.StyleHolder;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.input.text.InputEditText;
import com.dorrobex.engine.ui.component.layout.BaseLayout;
import com.dorrobex.ui.style.CssParser;
import com.dorrobex.ui.style.CssValue;
import com.evdavex.common.util.StringUtil;

class SizeStyleHandler extends BaseStyleHandler {

	public SizeStyleHandler(ComponentContext context) {
		super(context);
	}
	 
	@Override
	public final AttributeMap applyStyles(View view, AttributeMap attrs) {
		return applyStyleMap(view, attrs);
	}

	/**
	 * Only ViewGroups are affected. visible and hidden record 0 and 1 and turn child clipping off
	 * or on; scroll records 2 and leaves clipping as it is. Any other value changes nothing,
	 * although applyStyle still counts the key as consumed.
	 */
	protected void setOverflow(View view, String value) {
		if (!(view instanceof ViewGroup)) {
			return;
		}
		StyleHolder sh = this.getStyleHolder(view);
		switch (value) {
			case "visible":
				sh.setOverflow(0);
				setClipChildren(view, false);
				break;
			case "hidden":
				sh.setOverflow(1);
				setClipChildren(view, true);
				break;
			case "scroll":
				sh.setOverflow(2);
				break;
			default:
				break;
		}
	}

	/**
	 * Returns true when the key has been consumed, so it is left out of the map passed on. Every
	 * listed key except textAlign is consumed whatever its value; textAlign is consumed only when
	 * setTextAlign accepts it.
	 */
	protected boolean applyStyle(View view, String key, String value) {
		switch (key) {
			case "margin":
				this.setMargin(view, value);
				return true;
			case "marginTop":
				this.setMarginTop(view, value, true);
				return true;
			case "marginRight":
				this.setMarginRight(view, value, true);
				return true;
			case "marginBottom":
				this.setMarginBottom(view, value, true);
				return true;
			case "marginLeft":
				this.setMarginLeft(view, value, true);
				return true;
			case "padding":
				this.setPadding(view, value);
				return true;
			case "paddingTop":
				this.setPaddingTop(view, value, true);
				return true;
			case "paddingRight":
				this.setPaddingRight(view, value, true);
				return true;
			case "paddingBottom":
				this.setPaddingBottom(view, value, true);
				return true;
			case "paddingLeft":
				this.setPaddingLeft(view, value, true);
				return true;
			case "width":
				this.setWidth(view, value);
				return true;
			case "height":
				this.setHeight(view, value);
				return true;
			case "minWidth":
				this.setMinWidth(view, value);
				return true;
			case "minHeight":
				this.setMinHeight(view, value);
				return  true;
			case "maxWidth":
				this.setMaxWidth(view, value);
				return true;
			case "maxHeight":
				this.setMaxHeight(view, value);
				return true;
			case "overflow":
				this.setOverflow(view, value);
				return true;
			case "textAlign":
				return this.setTextAlign(view, value);
			default:
				return false;
		}
	}

	/**
	 * The returned map holds only the entries that were not consumed, built through newInstance.
	 * For example, {width: 10, color: red} yields {color: red} once width is stored. Entries whose
	 * value is null are neither applied nor carried over.
	 */
	protected AttributeMap applyStyleMap(View view, AttributeMap map) {
		AttributeMap styles = map.newInstance();
		for (String key : map.keySet()) {
			Object valueObj = map.optValue(key);
			if (valueObj == null) {
				continue;
			}
			String value = valueObj.toString();
			if (!this.applyStyle(view, key, value)) {
				styles.putValue(key, valueObj);
			}
		}
		return styles;
	}

	/**
	 * Only BaseLayout views take alignment, with center, left and right mapped to 2, 0 and 1. Any
	 * other view or value returns false, so the key stays in the map for another handler.
	 */
	protected boolean setTextAlign(View view, String value) {
		if (!(view instanceof BaseLayout)) {
			return false;
		}
		StyleHolder sh = this.getStyleHolder(view);
		switch (value) {
			case "center":
				sh.setTextAlign(2);
				return true;
			case "left":
				sh.setTextAlign(0);
				return true;
			case "right":
				sh.setTextAlign(1);
				return true;
			default:
				return false;
		}
	}

	/**
	 * Follows the CSS shorthand order. Four values set top, right, bottom, left; two set top and
	 * bottom from the first and left and right from the second; one sets all sides. Any other
	 * count is read in the three-value form: top from the first, left and right from the second,
	 * bottom from the third. Each side is set with its layout request turned off, and one request
	 * is made at the end. A null split result changes nothing.
	 */
	private void setMargin(View view, String value) {
		String[] values = CssParser.splitValues(value);
		if (values == null) {
			return;
		}
		if (4 == values.length) {
			setMarginTop(view, values[0], false);
			setMarginRight(view, values[1], false);
			setMarginBottom(view, values[2], false);
			setMarginLeft(view, values[3], false);
		} else if (2 == values.length) {
			setMarginTop(view, values[0], false);
			setMarginBottom(view, values[0], false);
			setMarginLeft(view, values[1], false);
			setMarginRight(view, values[1], false);
		} else if (1 == values.length) { // 全部
			setMarginTop(view, values[0], false);
			setMarginRight(view, values[0], false);
			setMarginBottom(view, values[0], false);
			setMarginLeft(view, values[0], false);
		} else{
			setMarginTop(view, values[0], false);
			setMarginRight(view, values[1], false);
			setMarginBottom(view, values[2], false);
			setMarginLeft(view, values[1], false);
		}
		view.requestLayout();
	}

	/**
	 * An empty side value counts as 0, so an empty entry in a shorthand resets that side. The flag
	 * lets the shorthand skip a layout request for each side.
	 */
	private void setMarginTop(View view, String value, boolean requestLayout) {
		if (StringUtil.isEmpty(value)) {
			value = "0";
		}
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			sh.setMarginTop(this.toPixels(cv));
		} else {
			sh.setMarginTop(value);
		}
		if (requestLayout) {
			view.requestLayout();
		}
	}

	private void setMarginRight(View view, String value, boolean requestLayout) {
		if (StringUtil.isEmpty(value)) {
			value = "0";
		}
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			sh.setMarginRight(this.toPixels(cv));
		} else {
			sh.setMarginRight(value);
		}
		if (requestLayout) {
			view.requestLayout();
		}
	}

	private void setWidth(View view, String value) {
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			sh.setWidth(this.toPixels(cv));
		} else {
			sh.setWidth(value);
		}
		view.requestLayout();
	}

	private void setMarginBottom(View view, String value, boolean requestLayout) {
		if (StringUtil.isEmpty(value)) {
			value = "0";
		}
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			sh.setMarginBottom(this.toPixels(cv));
		} else {
			sh.setMarginBottom(value);
		}
		if (requestLayout) {
			view.requestLayout();
		}
	}

	private void setHeight(View view, String value) {
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			sh.setHeight(this.toPixels(cv));
		} else {
			sh.setHeight(value);
		}
		view.requestLayout();
	}

	private void setMarginLeft(View view, String value, boolean requestLayout) {
		if (StringUtil.isEmpty(value)) {
			value = "0";
		}
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			sh.setMarginLeft(this.toPixels(cv));
		} else {
			sh.setMarginLeft(value);
		}
		if (requestLayout) {
			view.requestLayout();
		}
	}

	/**
	 * The numeric pixel value is stored as a float in the holder, and an InputEditText also gets
	 * it truncated to an int, so 12.7 pixels becomes 12. Non-numeric values go only to the holder.
	 * The max setters follow the same pattern.
	 */
	private void setMinWidth(View view, String value) {
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			float min = this.toPixels(cv);
			sh.setMinWidth(min);
			// 编辑框有自己的对minWidth的处理
			if (view instanceof InputEditText) {
				((InputEditText)view).setMinWidth((int)min);
			}
		} else {
			sh.setMinWidth(value);
		}
		view.requestLayout();
	}

	/**
	 * When the holder reports no padding style, a numeric value goes straight to the view's own
	 * padding and keeps the other three sides as they are. In that case the method returns before
	 * it stores anything in the holder or reaches its layout request. Non-numeric values are
	 * always stored in the holder. The other padding sides follow the same rule.
	 */
	private void setPaddingTop(View view, String value, boolean requestLayout) {
		if (StringUtil.isEmpty(value)) {
			value = "0";
		}
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			float top = this.toPixels(cv);
			if (!sh.hasPaddingStyle()) {
				//同时支持用view.setPadding机制来设置padding
				view.setPadding(view.getPaddingLeft(), (int)top, view.getPaddingRight(), view.getPaddingBottom());
				return;
			}
			sh.setPaddingTop(top);
		} else {
			sh.setPaddingTop(value);
		}
		if (requestLayout) {
			view.requestLayout();
		}
	}

	private void setMinHeight(View view, String value) {
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			float min = this.toPixels(cv);
			sh.setMinHeight(min);
			// 编辑框有自己的对minHeight的处理
			if (view instanceof InputEditText) {
				((InputEditText)view).setMinHeight((int)min);
			}
		} else {
			sh.setMinHeight(value);
		}
		view.requestLayout();
	}

	private void setPaddingRight(View view, String value, boolean requestLayout) {
		if (StringUtil.isEmpty(value)) {
			value = "0";
		}
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			float right = this.toPixels(cv);
			if (!sh.hasPaddingStyle()) {
				//同时支持用view.setPadding机制来设置padding
				view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), (int)right, view.getPaddingBottom());
				return;
			}
			sh.setPaddingRight(right);
		} else {
			sh.setPaddingRight(value);
		}
		if (requestLayout) {
			view.requestLayout();
		}
	}

	private void setMaxWidth(View view, String value) {
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			float maxWidth = this.toPixels(cv);
			sh.setMaxWidth(maxWidth);
			// 编辑框有自己的对maxWidth的处理
			if (view instanceof InputEditText) {
				((InputEditText)view).setMaxWidth((int) maxWidth);
			}
		} else {
			sh.setMaxWidth(value);
		}
		view.requestLayout();
	}

	private void setPaddingBottom(View view, String value, boolean requestLayout) {
		if (StringUtil.isEmpty(value)) {
			value = "0";
		}
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			float bottom = this.toPixels(cv);
			if (!sh.hasPaddingStyle()) {
				//同时支持用view.setPadding机制来设置padding
				view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), (int)bottom);
				return;
			}
			sh.setPaddingBottom(bottom);
		} else {
			sh.setPaddingBottom(value);
		}
		if (requestLayout) {
			view.requestLayout();
		}
	}

	private void setMaxHeight(View view, String value) {
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			float maxHeight = this.toPixels(cv);
			sh.setMaxHeight(maxHeight);
			// 编辑框有自己的对maxHeight的处理
			if (view instanceof InputEditText) {
				((InputEditText) view).setMaxHeight((int) maxHeight);
			}
		} else {
			sh.setMaxHeight(value);
		}
		view.requestLayout();
	}

	private void setPaddingLeft(View view, String value, boolean requestLayout) {
		if (StringUtil.isEmpty(value)) {
			value = "0";
		}
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			float left = this.toPixels(cv);
			if (!sh.hasPaddingStyle()) {
				//同时支持用view.setPadding机制来设置padding
				view.setPadding((int)left, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
				return;
			}
			sh.setPaddingLeft(left);
		} else {
			sh.setPaddingLeft(value);
		}
		if (requestLayout) {
			view.requestLayout();
		}
	}

	/**
	 * Uses the same value-count rules as setMargin, including the three-value reading of other
	 * counts, and makes a single layout request at the end.
	 */
	private void setPadding(View view, String value) {
		String[] values = CssParser.splitValues(value);
		if (values == null) {
			return;
		}
		if (4 == values.length) {
			setPaddingTop(view, values[0], false);
			setPaddingRight(view, values[1], false);
			setPaddingBottom(view, values[2], false);
			setPaddingLeft(view, values[3], false);
		} else if (2 == values.length) {
			setPaddingTop(view, values[0], false);
			setPaddingBottom(view, values[0], false);
			setPaddingLeft(view, values[1], false);
			setPaddingRight(view, values[1], false);
		} else if (1 == values.length) {
			setPaddingTop(view, values[0], false);
			setPaddingRight(view, values[0], false);
			setPaddingBottom(view, values[0], false);
			setPaddingLeft(view, values[0], false);
		} else{
			setPaddingTop(view, values[0], false);
			setPaddingRight(view, values[1], false);
			setPaddingBottom(view, values[2], false);
			setPaddingLeft(view, values[1], false);
		}
		view.requestLayout();
	}


	/**
	 * Sets child clipping on the view itself when it is a ViewGroup, and on its parent. If the
	 * view has no parent yet, the parent update is posted to run later; if the parent is still
	 * missing then, only the view's own setting is applied.
	 */
	public static void setClipChildren(final View view, final boolean clip) {
		if (view instanceof ViewGroup) {
			((ViewGroup)view).setClipChildren(clip);
		}
		ViewGroup group = (ViewGroup) view.getParent();
		if (group != null) {
			group.setClipChildren(clip);
		} else {
			view.post(new Runnable() {
				@Override
				public void run() {
					ViewGroup group = (ViewGroup) view.getParent();
					if (group != null) {
						group.setClipChildren(clip);
					}
				}
			});
		}
	}

}
