package com.selvavik.hotel.task;

import android.content.Context;

import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.protocol.ProtocolApi;

/**
 * Adds the hotel to the user's favourites on the server.
 */
public class FavoriteAddTask extends AsyncLoadTask {
	private final Hotel hotel;

	public FavoriteAddTask(Context context, String message, Hotel hotel) {
		super(context, message);
		this.hotel = hotel;
	}

	@Override
	protected Object loadData() throws Exception {
		return ProtocolApi.addFavorite(hotel.getHid());
	}
}
