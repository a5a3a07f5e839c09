/*
 * After the rows are drawn, draws a copy of the topmost visible group's header over the top edge
 * of the list, built by the adapter's own getGroupView. The header only floats when the adapter is
 * wrapped in FloatingGroupAdapter. The header view is reused between frames as the convert view
 * and is only drawn, never attached, so touches still go to the rows beneath it.
 */
package com.selvavik.hotel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that, given a FloatingGroupAdapter, keeps the header of the group at the
 * top drawn there while its children scroll under it; the next group's header pushes it away.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {
	private View floatingView;

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The plain look: the group rows draw their own state, without the platform's indicator.
	 */
	public void setup() {
		setGroupIndicator(null);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The list's rows are drawn first, so the floating header lands on top of them.
		super.dispatchDraw(canvas);
		if (!(getExpandableListAdapter() instanceof FloatingGroupAdapter) || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		long packed = getExpandableListPosition(first);
		int group = getPackedPositionGroup(packed);
		// Nothing floats when the first visible row belongs to no group, such as a list header, or
		// when that row is itself a group header fully in view.
		if (group < 0 || (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= 0)) {
			return;
		}
		floatingView = getExpandableListAdapter().getGroupView(group, isGroupExpanded(group), floatingView, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		floatingView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		floatingView.layout(0, 0, width, floatingView.getMeasuredHeight());
		int top = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (getPackedPositionType(getExpandableListPosition(first + i)) == PACKED_POSITION_TYPE_GROUP) {
				// The first group header below pushes the float up. With a 40 px header and the
				// next group at top 25, top = min(0, -15) = -15; with the next group at 60, top
				// stays 0.
				top = Math.min(0, getChildAt(i).getTop() - floatingView.getMeasuredHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		floatingView.draw(canvas);
		canvas.restore();
	}

	/**
	 * Wraps the list's adapter so that the list can float its group headers.
	 */
	public static class FloatingGroupAdapter extends BaseExpandableListAdapter {
		private final ExpandableListAdapter adapter;

		public FloatingGroupAdapter(ExpandableListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getGroupCount() {
			return adapter.getGroupCount();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return adapter.getChildrenCount(groupPosition);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return adapter.getGroup(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return adapter.getChild(groupPosition, childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return adapter.getGroupId(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return adapter.getChildId(groupPosition, childPosition);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			return adapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return adapter.isChildSelectable(groupPosition, childPosition);
		}
	}
}
