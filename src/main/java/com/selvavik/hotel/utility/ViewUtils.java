package com.selvavik.hotel.utility;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public final class ViewUtils {

	/**
	 * Makes a small view easier to hit: its touch area grows by the given pixels to the left and
	 * right, above and below, once it is laid out.
	 */
	public static void expandTouchArea(final View view, final int horizontal, final int top, final int bottom) {
		view.post(new Runnable() {
			@Override
			public void run() {
				Rect area = new Rect();
				view.getHitRect(area);
				area.left -= horizontal;
				area.right += horizontal;
				area.top -= top;
				area.bottom += bottom;
				((View) view.getParent()).setTouchDelegate(new TouchDelegate(area, view));
			}
		});
	}
}
