package com.selvavik.hotel.view;

import android.view.View;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.widget.ToastHelper;

/**
 * Shows the loaded card details; they replace the card shown and the card handed back (whose bind
 * state tells the list to keep or drop it). A failure covers the screen when it was loading, with a
 * tap to retry, and is only told after a pull.
 */
final class CardDetailCallback implements ResultCallback, View.OnClickListener {
	final MemberCardDetailActivity activity;
	final boolean showloading;
	final boolean pullrefresh;

	CardDetailCallback(MemberCardDetailActivity activity, boolean showloading, boolean pullrefresh) {
		this.activity = activity;
		this.showloading = showloading;
		this.pullrefresh = pullrefresh;
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		HotelCard card = (HotelCard) result;
		if (pullrefresh) {
			activity.refreshScrollView.onRefreshComplete();
		}
		if (card != null && card.getStat() == 1) {
			activity.currentCard = card;
			activity.oldCard = card;
			activity.showCard();
			return;
		}
		String msg = card != null ? card.getMsg() : HttpErrorHandler.getErrorMessage(activity, e);
		if (showloading) {
			activity.showErrorMessage(msg, this);
		} else {
			ToastHelper.showToast(activity, msg);
		}
	}

	@Override
	public void onClick(View v) {
		activity.loadCardDetail(true, false);
	}
}
