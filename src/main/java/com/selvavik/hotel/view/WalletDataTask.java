/*
 * Background task whose loadData fetches the user's wallet through ProtocolApi.getUserWallet and
 * returns it as the task result.
 */
package com.selvavik.hotel.view;

import android.content.Context;

import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;

final class WalletDataTask extends AsyncLoadTask {
	@Override
	protected final Object loadData() {
		return ProtocolApi.getUserWallet();
	}

	public WalletDataTask(Context context) {
		super(context, false);
	}
}
