package com.selvavik.hotel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The hotel list. Its owner, which listens to the scrolling itself, hands the scroll calls on; the
 * list has no pull header, so it has nothing to do with them.
 */
public class PullToRefreshListView extends ListView {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
