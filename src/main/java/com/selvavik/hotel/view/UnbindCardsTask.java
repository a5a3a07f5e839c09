package com.selvavik.hotel.view;

import android.content.Context;

import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;

/**
 * Loads the brands whose card the user can still bind (an UnbindCardResult).
 */
final class UnbindCardsTask extends AsyncLoadTask {

	UnbindCardsTask(Context context) {
		super(context);
	}

	@Override
	protected Object loadData() {
		return ProtocolApi.getUnbindCards();
	}
}
