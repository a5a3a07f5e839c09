/*
 * Receives the result of the card list load for MemberCardActivity. On stat 1 it stores the bound
 * cards, shows the content and refreshes the list, and opens the bind panel when there are none.
 * Otherwise it shows the error with itself as the retry listener, whose click shows loading and
 * calls loadCards again.
 */
package com.selvavik.hotel.view;

import android.view.View;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.protocol.model.CardListResult;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;

import java.util.ArrayList;

/**
 * Shows the loaded card list; with no card the bind panel opens at once. A failure covers the
 * screen, with a tap to retry.
 */
final class CardLoadCallback implements ResultCallback, View.OnClickListener {
	final MemberCardActivity activity;

	CardLoadCallback(MemberCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		CardListResult cards = (CardListResult) result;
		if (cards != null && cards.getStat() == 1) {
			// A missing binding list becomes an empty one, so the isEmpty check below never meets
			// null.
			activity.cardList = cards.binding != null ? cards.binding : new ArrayList<HotelCard>();
			activity.netBaseContainer.showContent();
			activity.refreshCardList();
			if (activity.cardList.isEmpty()) {
				activity.cardsView.showBindPanel();
			}
		} else {
			activity.netBaseContainer.showError(cards != null ? cards.getMsg() : HttpErrorHandler.getErrorMessage(activity, e), this);
		}
	}

	@Override
	public void onClick(View v) {
		activity.netBaseContainer.showLoading();
		activity.loadCards();
	}
}
