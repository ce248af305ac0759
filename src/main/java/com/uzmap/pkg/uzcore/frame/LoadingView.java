/*
 * A base frame that wraps its content in a pull-to-refresh ProgressLayout and relays the layout's
 * refresh callbacks to the frame's notify methods. Pulling stays disabled until the first
 * configure call enables it and applies the background and path colors found in the call.
 */
package com.uzmap.pkg.uzcore.frame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdavex.common.util.StringUtil;
import com.evdavex.common.widget.progress.ProgressLayout;
import com.evdavex.apimodule.ApiCall;

import org.json.JSONArray;

public abstract class LoadingView extends BaseFrameView implements ProgressLayout.Callback {

	private ProgressLayout progressLayout;

	public LoadingView(Context context) {
		super(context);
		initProgressLayout();
	}

	private void initProgressLayout() {
		progressLayout = new ProgressLayout(getContext());
		// Default path colors, which stay in use until configure supplies pathColor.
		progressLayout.setColors(-15753896, -2407369, -12417548, -740352);
		progressLayout.setCallback(this);
		// Disabled here so that pulling cannot start before configure has run.
		progressLayout.setEnabled(false);

		// The progress layout fills this frame.
		addView(progressLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onRefreshStart() {
		// The state is read before setProgressVisible changes it, so notifyRefresh fires only for
		// a refresh that was not already running.
		boolean refreshing = progressLayout.isRefreshing();
		setProgressVisible(true);
		if (!refreshing)
			notifyRefresh();
	}

	@Override
	public void onRefreshEnd() {
		setProgressVisible(false);
		notifyRefreshDone();
	}

	@Override
	public void onRefreshCancel() {
		notifyRefreshCancel();
	}

	protected void addContentView(View child) {
		child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Content goes inside the progress layout instead of the frame, so pulling the content
		// drives the refresh.
		progressLayout.addView(child);
	}

	@Override
	public void configure(ApiCall call, boolean hasInit) {
		// Only the first call applies settings. Pulling is enabled even when call is null.
		if (hasInit)
			return;
		applyConfig(call);
		progressLayout.setEnabled(true);
		if (call != null) {
			if (!call.isNull("bgColor")) {
				setBgColor(StringUtil.parseColor(call.optString("bgColor")));
			}
			if (!call.isNull("pathColor")) {
				// pathColor may be one color string or an array of them. For example,
				// ["#ff0000","#00ff00"] gives a two-color array. Any other type leaves the colors
				// unchanged.
				Object color = call.opt("pathColor");
				if (color instanceof String) {
					setPathColors(new int[] {
							StringUtil.parseColor(color.toString())
					});
				} else if (color instanceof JSONArray) {
					JSONArray array = (JSONArray) color;
					int[] pathColor = new int[array.length()];
					for (int i = 0; i < array.length(); i++) {
						pathColor[i] = StringUtil.parseColor(array.opt(i).toString());
					}
					setPathColors(pathColor);
				}
			}
		}
	}

	protected void setPathColors(int[] colors) {
		progressLayout.setColors(colors);
	}

	protected void setBgColor(int color) {
		progressLayout.setBgColor(color);
	}

	protected void setProgressVisible(final boolean visible) {
		progressLayout.setRefreshing(visible);
	}

}
