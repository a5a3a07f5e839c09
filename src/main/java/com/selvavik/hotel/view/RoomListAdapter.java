/*
 * Feeds an expandable list in which each group is a room and its children are that room's bookings
 * (rates). The room list is picked once in the constructor from activity.hotel. The selection is
 * read from activity.room on every group redraw, so a click listener only needs to set that field
 * and call notifyDataSetChanged.
 */
package com.selvavik.hotel.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvavik.hotel.protocol.model.HotelDetailResult;
import com.selvavik.hotel.protocol.model.HotelDetailResult.Room;
import com.selvavik.hotel.protocol.model.HotelDetailResult.RoomBooking;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;

/**
 * The rooms of the hotel's room group (the chain rooms, else the star-hotel rooms), each with its
 * rates; the chosen room is drawn selected.
 */
final class RoomListAdapter extends BaseExpandableListAdapter {
	private final HoteldetailRoomsActivity activity;
	private final ArrayList<Room> rooms;

	RoomListAdapter(HoteldetailRoomsActivity activity) {
		this.activity = activity;
		HotelDetailResult group = activity.hotel == null ? null : activity.hotel.getRoomGroup();
		// No hotel or no room group gives an empty list, so the group count is zero.
		if (group == null) {
			rooms = new ArrayList<Room>();
		} else {
			// Chain rooms win when non-empty, then star-hotel rooms, else an empty list.
			rooms = ListUtil.size(group.getHdRooms()) > 0 ? group.getHdRooms() : ListUtil.size(group.getStarHdRooms()) > 0 ? group.getStarHdRooms() : new ArrayList<Room>();
		}
	}

	@Override
	public int getGroupCount() {
		return rooms.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ListUtil.size(rooms.get(groupPosition).getBookings());
	}

	@Override
	public Object getGroup(int groupPosition) {
		return rooms.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return rooms.get(groupPosition).getBookings().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are only positions, hence hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.hoteldetail_room_group_item, parent, false);
		}
		Room room = rooms.get(groupPosition);
		((TextView) convertView.findViewById(R.id.room_group_name)).setText(room.getRoomName());
		((TextView) convertView.findViewById(R.id.room_group_desc)).setText(room.getDescription() == null ? "" : room.getDescription().content);
		// The selection is set on every bind, so a recycled view never keeps an old one. The match
		// is by room name, so rooms that share a name are all drawn selected.
		convertView.setSelected(activity.room != null && TextUtils.equals(activity.room.getRoomName(), room.getRoomName()));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.hoteldetail_room_child_item, parent, false);
		}
		RoomBooking booking = rooms.get(groupPosition).getBookings().get(childPosition);
		((TextView) convertView.findViewById(R.id.room_child_grade)).setText(TextUtils.isEmpty(booking.getPriceGrade()) ? "门市价" : booking.getPriceGrade());
		// The price shows as ¥ followed by the value, or blank when empty, and an empty grade
		// above shows "门市价".
		RoomItemView.showPrice(booking.getRoomPrice(), (TextView) convertView.findViewById(R.id.room_child_price));
		((TextView) convertView.findViewById(R.id.room_child_button)).setText(booking.getButton());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rate rows take no taps; only the room groups can be clicked.
		return false;
	}
}
