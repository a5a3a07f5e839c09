/*
 * A FrameLayout that refuses, in its own onTouchEvent, any touch whose screen position falls
 * inside one of the registered views, and handles all other touches as FrameLayout does.
 */
package com.selvavik.hotel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A frame that does not take touches that land on its ignored views, so those get them
 * themselves.
 */
public class InnDragIgnoreView extends FrameLayout {
	private final ArrayList<View> ignoredViews = new ArrayList<View>();
	private FunnelTitleCallback dragCallback;

	public InnDragIgnoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	public void setDragCallback(FunnelTitleCallback callback) {
		dragCallback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int[] at = new int[2];
		for (View view : ignoredViews) {
			view.getLocationOnScreen(at);
			// Compares screen coordinates with the right and bottom edges excluded; a view at x
			// 100 with width 50 covers raw x 100 to 149.
			if (event.getRawX() >= at[0] && event.getRawX() < at[0] + view.getWidth() && event.getRawY() >= at[1]
					&& event.getRawY() < at[1] + view.getHeight()) {
				return false;
			}
		}
		return super.onTouchEvent(event);
	}
}
