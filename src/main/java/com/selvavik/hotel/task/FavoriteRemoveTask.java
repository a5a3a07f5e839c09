package com.selvavik.hotel.task;

import android.content.Context;

import com.selvavik.hotel.protocol.ProtocolApi;

/**
 * Removes the hotel from the user's favourites on the server.
 */
public class FavoriteRemoveTask extends AsyncLoadTask {
	private final String hid;

	public FavoriteRemoveTask(Context context, String message, String hid) {
		super(context, message);
		this.hid = hid;
	}

	@Override
	protected Object loadData() throws Exception {
		return ProtocolApi.removeFavorite(hid);
	}
}
