/*
 * A load task whose loadData fetches the agreement companies from ProtocolApi.
 */
package com.selvavik.hotel.view;

import android.content.Context;

import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;

/**
 * Loads the agreement companies, grouped by initial.
 */
final class HighProListTask extends AsyncLoadTask {
	final HighStarLevelProActivity activity;

	HighProListTask(HighStarLevelProActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected Object loadData() throws Exception {
		// Its return value is what the task's callback receives as result.
		return ProtocolApi.getAgreementCompanies();
	}
}
