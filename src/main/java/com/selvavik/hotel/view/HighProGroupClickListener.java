package com.selvavik.hotel.view;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * The initials are headers only: a tap on one does not fold its companies away.
 */
final class HighProGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final HighStarLevelProActivity activity;

	HighProGroupClickListener(HighStarLevelProActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
