/*
 * Static helpers that keep a string tag on a view under a fixed resource key and report a view's
 * visible size and window position in dp.
 */
package com.dorrobex.layout.style;

import android.graphics.Rect;
import android.view.View;

import com.dorrobex.ui.component.data.BoundsMap;
import com.dorrobex.ui.util.PixelUtil;
import com.chinaums.pppay.R;

public class ViewHelper {

	public static final String getViewTag(View target) {
		return  (String) target.getTag(R.color.color_D7D4CF);
	}

	public static final void setViewTag(View target, String tag) {
		target.setTag(R.color.color_D7D4CF, tag);
	}

	/**
	 * Width and height come from the locally visible rectangle, so a clipped view reports only its
	 * visible part, while x and y come from the window location. All four are converted to dp
	 * before the edges are derived, so x 10 and width 50 give right 60.
	 */
	public static Object getViewBounds(View view) {
		Rect rect = new Rect();
		view.getLocalVisibleRect(rect);
		int w = rect.width();
		int h = rect.height();
		w = PixelUtil.toDp(w);
		h = PixelUtil.toDp(h);

		int[] location = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		x = PixelUtil.toDp(x);
		y = PixelUtil.toDp(y);

		BoundsMap boundsMap = new BoundsMap();
		boundsMap.put("x", x);
		boundsMap.put("y", y);
		boundsMap.put("left", x);
		boundsMap.put("top", y);
		boundsMap.put("right", x + w);
		boundsMap.put("bottom", y + h);
		boundsMap.put("width", w);
		boundsMap.put("height", h);
		return boundsMap;
	}
}
