/*
 * Applies CSS-like positioning styles to a view. It reads position, the four offsets, zIndex and
 * display from an attribute map and records each one in the view's StyleHolder. It asks for a new
 * layout pass where offsets or z-index change. Position and z-index together decide whether the
 * view is made clickable, and display also switches Android visibility.
 */
package com.dorrobex.layout.style;

import android.view.View;

import com.dorrobex.layout.model.StyleHolder;
import com.dorrobex.ui.AttributeMap;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.style.CssValue;
import com.dorrobex.ui.util.ValueUtil;
import com.dorrobex.style.parse.DisplayParser;

class PositionStyleHandler extends BaseStyleHandler {

	public PositionStyleHandler(ComponentContext context) {
		super(context);
	}

	/**
	 * Maps a position keyword to the code the holder stores: static 0, relative 1, absolute 2,
	 * fixed 3. Any keyword it does not recognise falls back to 1, the same code as relative.
	 */
	public static int parsePosition(String value) {
		switch (value) {
			case "relative":
				return 1;

			case "absolute":
				return 2;

			case "fixed":
				return 3;

			case "static":
				return 0;

			default:
				return 1;
		}
	}

	/**
	 * A null value leaves both the holder and the view unchanged. Clickable is turned on only for
	 * a positive z-index on a view whose holder reports position type 2, and nothing here turns it
	 * off again.
	 */
	private void setZIndex(View view, Integer value) {
		if (value == null) {
			return;
		}
		int zi = value;
		StyleHolder sh = this.getStyleHolder(view);
		sh.setZIndex(zi);
		view.requestLayout();
		if (zi > 0) {
			if (2 == sh.getPositionType()) {
				view.setClickable(true);
			}
		}
	}

	/**
	 * Does the same check as setZIndex, so the clickable rule holds whichever of position and
	 * zIndex is applied last.
	 */
	private void setPosition(View view, String value) {
		StyleHolder sh = this.getStyleHolder(view);
		int p = parsePosition(value);
		sh.setPosition(p);
		if (2 == p) {
			if (sh.getZIndex() > 0) {
				view.setClickable(true);
			}
		}
	}

	/**
	 * A value whose unit is a plain number is stored as pixels. Any other unit is stored as the
	 * raw string for the holder to resolve. The other three offsets use the same pattern.
	 */
	private void setLeft(View view, String value) {
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = this.parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			sh.setLeft(this.toPixels(cv));
		} else {
			sh.setLeft(value);
		}
		view.requestLayout();
	}

	private void setTop(View view, String value) {
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = this.parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			sh.setTop(this.toPixels(cv));
		} else {
			sh.setTop(value);
		}
		view.requestLayout();
	}

	private void setRight(View view, String value) {
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = this.parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			sh.setRight(this.toPixels(cv));
		} else {
			sh.setRight(value);
		}
		view.requestLayout();
	}

	private void setBottom(View view, String value) {
		StyleHolder sh = this.getStyleHolder(view);
		CssValue cv = this.parseValue(value);
		if (CssValue.UNIT_NUMBER == cv.getUnit()) {
			sh.setBottom(this.toPixels(cv));
		} else {
			sh.setBottom(value);
		}
		view.requestLayout();
	}

	/**
	 * Only the codes below are acted on (flex and block show); any other display value leaves both
	 * visibility and the holder untouched. GONE also removes the view from layout, not just from drawing.
	 */
	private void setDisplay(View view, String value) {
		int dis = DisplayParser.parseDisplay(value);
		switch (dis) {
			case -14:
			case -13: // 显示
				StyleHolder sh = this.getStyleHolder(view);
				sh.setDisplay(0);
				view.setVisibility(View.VISIBLE);
				break;
			case -12: // 隐藏
				sh = this.getStyleHolder(view);
				sh.setDisplay(1);
				view.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public final AttributeMap applyStyles(View view, AttributeMap attrs) {
		return applyStyleMap(view, attrs);
	}

	/**
	 * Reads a fixed set of keys in a fixed order, so position is set before zIndex within one
	 * call, and keys with null values are skipped. The map is returned as given, with no keys
	 * removed.
	 */
	protected AttributeMap applyStyleMap(View view, AttributeMap map) {
		Object value = map.getValue("position");
		if (value != null) {
			this.setPosition(view, value.toString());
		}
		value = map.getValue("left");
		if (value != null) {
			this.setLeft(view, value.toString());
		}
		value = map.getValue("top");
		if (value != null) {
			this.setTop(view, value.toString());
		}
		value = map.getValue("right");
		if (value != null) {
			this.setRight(view, value.toString());
		}
		value = map.getValue("bottom");
		if (value != null) {
			this.setBottom(view, value.toString());
		}
		value = map.getValue("zIndex");
		if (value != null) {
			this.setZIndex(view, ValueUtil.toInteger(value));
		}
		value = map.getValue("display");
		if (value != null) {
			this.setDisplay(view, value.toString());
		}

		value = map.getValue("top");
		if (value != null) {
			this.setTop(view, value.toString());
		}
		return map;
	}
}
