/*
 * Click listener that opens the notice list screen, using the user center activity as the
 * launching context.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.view.View;

final class NoticeClickListener implements View.OnClickListener {

	final UsersCenterActivity activity;

	NoticeClickListener(UsersCenterActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onClick(View v) {
		NoticeListActivity.start((Context) activity);
	}
}
