package com.selvavik.hotel.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavik.hotel.protocol.model.HotelDetailResult.Room;
import com.selvavik.hotel.widget.HoteldetailRoomHorizonview;
import com.selvavik.svnday.view.R;

/**
 * One room of the hotel detail's room strip: its name and price.
 */
public class RoomItemView extends LinearLayout {
	final Room room;

	RoomItemView(Context context, Room room) {
		super(context);
		this.room = room;
		LayoutInflater.from(context).inflate(R.layout.hoteldetail_room_item, this, true);
		((TextView) findViewById(R.id.room_name_tv)).setText(room.getRoomName());
		showPrice(room.getBooking() == null ? null : room.getBooking().getRoomPrice(), (TextView) findViewById(R.id.room_price_tv));
	}

	/**
	 * Draws this room as the strip's selected one.
	 */
	public void select() {
		ViewParent parent = getParent();
		while (parent != null && !(parent instanceof HoteldetailRoomHorizonview)) {
			parent = parent.getParent();
		}
		if (parent != null) {
			((HoteldetailRoomHorizonview) parent).check(this);
		} else {
			setSelected(true);
		}
	}

	/**
	 * A nightly price as "¥299"; none leaves the view empty.
	 */
	static void showPrice(String price, TextView view) {
		view.setText(TextUtils.isEmpty(price) ? "" : "¥" + price);
	}
}
