/*
 * Stretches a card-list load so at least 1200 ms pass after startTime before the listener returns,
 * but only when the result holds at least one bound card. A null or cardless result returns at
 * once.
 */
package com.selvavik.hotel.view;

import com.selvavik.hotel.protocol.model.CardListResult;
import com.selvavik.hotel.task.TaskCompleteListener;
import com.selvavik.hotel.utility.ListUtil;

final class CardListWaitCallback implements TaskCompleteListener {

	final UsersCenterActivity activity;
	final long startTime;

	CardListWaitCallback(UsersCenterActivity activity2, long startTime2) {
		activity = activity2;
		startTime = startTime2;
	}

	@Override
	public final void onTaskComplete(Object result, Exception e) {
		CardListResult data = (CardListResult) result;
		// keep the loading state visible for at least 1.2 seconds when cards were found
		if (data != null && ListUtil.size(data.binding) > 0 && System.currentTimeMillis() - startTime < 1200) {
			try {
				// With startTime 900 ms ago the sleep lasts 300 ms; a failed or interrupted sleep
				// is ignored.
				Thread.sleep(1200 - (System.currentTimeMillis() - startTime));
			} catch (Exception e2) {
			}
		}
	}
}
