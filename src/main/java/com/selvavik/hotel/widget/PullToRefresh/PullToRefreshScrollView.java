/*
 * Wraps its single inflated child in a ScrollView placed under a hidden header text, and turns a
 * downward drag that starts with the content scrolled to its top into a refresh.
 * onInterceptTouchEvent takes over the gesture once the finger has moved down past the touch slop.
 * onTouchEvent then fires the refresh on release if the pull was long enough. The refreshing flag
 * blocks both until the owner calls onRefreshComplete.
 */
package com.selvavik.hotel.widget.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvavik.hotel.utility.AppUtil;

/**
 * A scroll view (around its one child) that refreshes when pulled down from its top: the header
 * shows the refreshing label and the listener runs; onRefreshComplete hides the header again.
 */
public class PullToRefreshScrollView extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final TextView header;
	private final ScrollView scrollView;
	/**
	 * Pixel length, from AppUtil.dip2px(context, 60), that the finger must travel below its down
	 * point before a release starts a refresh.
	 */
	private final int pullDistance;
	private OnRefreshListener listener;
	private String refreshingLabel;
	private float downY;
	private boolean refreshing;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, AppUtil.dip2px(context, 12), 0, AppUtil.dip2px(context, 12));
		header.setVisibility(GONE);
		scrollView = new ScrollView(context);
		pullDistance = AppUtil.dip2px(context, 60);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Moves the layout's first child into the scroll view, so the header and the scroll view
		// become the only two children, header on top.
		View content = getChildAt(0);
		removeView(content);
		scrollView.addView(content);
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshingLabel(String label) {
		refreshingLabel = label;
	}

	public TextView getHeaderLayout() {
		return header;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		}
		// Intercepts only while idle and at the scroll top, so ordinary scrolling inside the
		// content still reaches the ScrollView.
		return event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && scrollView.getScrollY() == 0
				&& event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && !refreshing && event.getY() - downY > pullDistance) {
			refreshing = true;
			header.setText(refreshingLabel);
			header.setVisibility(VISIBLE);
			if (listener != null) {
				listener.onRefresh();
			}
		}
		return true;
	}
}
