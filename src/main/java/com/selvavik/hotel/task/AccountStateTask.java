package com.selvavik.hotel.task;

import android.content.Context;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.protocol.model.CardListResult;

/**
 * Asks whether the account has bound cards (a CardListResult); once it has, memberBindState becomes
 * 1, so the user centre opens the cards without asking again.
 */
public class AccountStateTask extends CardListTask {

	public AccountStateTask(Context context) {
		super(context);
	}

	@Override
	protected Object loadData() {
		CardListResult result = (CardListResult) super.loadData();
		if (result != null && result.getStat() == 1 && result.binding != null && !result.binding.isEmpty()) {
			AppConfig.memberBindState = 1;
		}
		return result;
	}
}
