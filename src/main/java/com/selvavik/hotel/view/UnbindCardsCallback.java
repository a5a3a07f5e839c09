/*
 * Receives the result of the bindable-cards load for the bind panel and also serves as the retry
 * click handler. On success it stores the fast and star card lists on the fragment and redraws
 * them; otherwise it shows an error whose tap calls loadUnbindCards again, which presumably comes
 * back here.
 */
package com.selvavik.hotel.view;

import android.view.View;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.protocol.model.UnbindCardResult;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;

/**
 * Shows the brands the bind panel offers, or the error with a tap to retry.
 */
final class UnbindCardsCallback implements ResultCallback, View.OnClickListener {
	final MemberCardToBindActivity fragment;

	UnbindCardsCallback(MemberCardToBindActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		UnbindCardResult cards = (UnbindCardResult) result;
		// A result arriving after the fragment has left its activity is dropped, since the
		// container and views below need that activity.
		if (fragment.getActivity() == null) {
			return;
		}
		if (cards != null && cards.getStat() == 1) {
			fragment.unbindFastCards = cards.fast;
			fragment.unbindStarCards = cards.star;
			fragment.netBaseContainer.showContent();
			fragment.showUnbindCards();
		} else {
			// The server's message is used when it answered with a bad stat; when there was no
			// answer, the message is derived from the exception.
			fragment.netBaseContainer.showError(cards != null ? cards.getMsg()
					: HttpErrorHandler.getErrorMessage(fragment.getActivity(), e), this);
		}
	}

	@Override
	public void onClick(View v) {
		fragment.loadUnbindCards();
	}
}
