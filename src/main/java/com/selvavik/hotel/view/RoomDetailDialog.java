/*
 * Builds a one-button dialog for a room.
 */
package com.selvavik.hotel.view;

import android.app.Activity;
import android.app.Dialog;

import com.selvavik.hotel.model.TagModel;
import com.selvavik.hotel.protocol.model.HotelDetailResult.Room;
import com.selvavik.hotel.widget.ConfirmDialog;

/**
 * What a room is: its name, description and tags.
 */
final class RoomDetailDialog {

	static Dialog create(Activity activity, Room room) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setTitle(room.getRoomName());
		StringBuilder text = new StringBuilder();
		// A null description leaves the message empty, while a null content still lets the tags
		// follow. Example: content "Twin" with tags "WiFi" and "Breakfast" gives
		// "Twin\nWiFi\nBreakfast".
		if (room.getDescription() != null) {
			text.append(room.getDescription().content == null ? "" : room.getDescription().content);
			if (room.getDescription().getTags() != null) {
				for (TagModel tag : room.getDescription().getTags()) {
					text.append('\n').append(tag.getContent());
				}
			}
		}
		dialog.setMessage(text.toString());
		dialog.setPositiveButton("知道了", null);
		return dialog;
	}
}
