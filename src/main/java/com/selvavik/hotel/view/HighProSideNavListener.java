package com.selvavik.hotel.view;

import android.view.View;

import com.selvavik.hotel.widget.SideNavBarView;

/**
 * A letter touched on the side index: the list goes to that initial's companies and the letter
 * shows big for a moment.
 */
final class HighProSideNavListener implements SideNavBarView.OnNavListener {
	final HighStarLevelProActivity activity;

	HighProSideNavListener(HighStarLevelProActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNav(String letter) {
		int group = activity.adapterHolder.indexOf(letter);
		if (group >= 0) {
			activity.groupListView.setSelectedGroup(group);
		}
		activity.overlayView.setText(letter);
		activity.overlayView.setVisibility(View.VISIBLE);
		activity.uiHandler.removeMessages(0);
		activity.uiHandler.sendEmptyMessageDelayed(0, 800);
	}
}
