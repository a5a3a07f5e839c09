package com.selvavik.hotel.view;

import android.content.Context;

import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;

/**
 * Loads the details of the user's card of a brand (a HotelCard).
 */
final class CardDetailTask extends AsyncLoadTask {
	final String brandType;

	CardDetailTask(Context context, String brandType) {
		super(context);
		this.brandType = brandType;
	}

	@Override
	protected Object loadData() {
		return ProtocolApi.getCardDetail(brandType);
	}
}
