package com.selvavik.hotel.task;

import android.content.Context;

import com.selvavik.hotel.protocol.ProtocolApi;

/**
 * Loads the user centre's rows (a UserCenterResult), and the badge counts with them.
 */
public class UserCenterTask extends AsyncLoadTask {

	public UserCenterTask(Context context) {
		super(context);
	}

	@Override
	protected Object loadData() {
		Object result = ProtocolApi.getUserCenter();
		try {
			PullManager.getInstance().pull();
		} catch (RuntimeException e) {
			// the rows are shown without fresh counts
		}
		return result;
	}
}
