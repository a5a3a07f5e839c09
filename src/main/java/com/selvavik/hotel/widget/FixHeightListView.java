package com.selvavik.hotel.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * A list as tall as all its rows, for a popup that wraps its content.
 */
public class FixHeightListView extends ListView {

	public FixHeightListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
