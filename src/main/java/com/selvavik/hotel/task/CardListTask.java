package com.selvavik.hotel.task;

import android.content.Context;

import com.selvavik.hotel.protocol.ProtocolApi;

/**
 * Loads the cards bound to the user (a CardListResult).
 */
public class CardListTask extends AsyncLoadTask {

	public CardListTask(Context context) {
		super(context);
	}

	@Override
	protected Object loadData() {
		return ProtocolApi.getBoundCards();
	}
}
