/*
 * Records the tapped room group as the activity's chosen room.
 */
package com.selvavik.hotel.view;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.selvavik.hotel.protocol.model.HotelDetailResult.Room;

/**
 * Chooses the tapped room; the groups stay open.
 */
final class RoomGroupClickListener implements ExpandableListView.OnGroupClickListener {
	private final HoteldetailRoomsActivity activity;

	RoomGroupClickListener(HoteldetailRoomsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// The adapter is then redrawn so it can mark the new choice.
		activity.room = (Room) parent.getExpandableListAdapter().getGroup(groupPosition);
		((BaseExpandableListAdapter) parent.getExpandableListAdapter()).notifyDataSetChanged();
		// Returning true consumes the click, so the group is neither expanded nor collapsed.
		return true;
	}
}
