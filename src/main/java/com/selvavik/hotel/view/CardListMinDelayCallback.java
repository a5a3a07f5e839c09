/*
 * Enforces a minimum duration for a card-list load. On completion, if the result holds bound cards
 * and fewer than 1200 ms have passed since startTime, it blocks the calling thread for the rest.
 */
package com.selvavik.hotel.view;

import com.selvavik.hotel.protocol.model.CardListResult;
import com.selvavik.hotel.task.TaskCompleteListener;
import com.selvavik.hotel.utility.ListUtil;

final class CardListMinDelayCallback implements TaskCompleteListener {

	final UsersCenterActivity activity;
	final long startTime;

	CardListMinDelayCallback(UsersCenterActivity activity2, long startTime2) {
		activity = activity2;
		startTime = startTime2;
	}

	@Override
	public final void onTaskComplete(Object result, Exception e) {
		CardListResult data = (CardListResult) result;
		// keep the loading state visible for at least 1.2 seconds when cards were found
		if (data != null && ListUtil.size(data.binding) > 0 && System.currentTimeMillis() - startTime < 1200) {
			try {
				// For example, a load that started 500 ms ago sleeps 700 ms; any exception from
				// sleep, interruption included, is swallowed.
				Thread.sleep(1200 - (System.currentTimeMillis() - startTime));
			} catch (Exception e2) {
			}
		}
	}
}
