package com.selvavik.hotel.view;

import android.text.TextUtils;

import com.selvavik.hotel.webhacker.WebContext;
import com.selvavik.hotel.webhacker.WebResultCallback;

import java.util.Map;

/**
 * Takes the member's points that the brand's site just gave into the card shown.
 */
final class UserInfoListener implements WebResultCallback {
	final MemberCardDetailActivity activity;

	UserInfoListener(MemberCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Map<String, Object> result, WebContext webContext, int statusCode) {
		Object point = result.get("session.userpoint");
		if (statusCode == 1 && point != null && !TextUtils.isEmpty(point.toString())) {
			activity.currentCard.setPoint(point.toString());
		}
	}
}
