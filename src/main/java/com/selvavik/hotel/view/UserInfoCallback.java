package com.selvavik.hotel.view;

import android.text.TextUtils;

import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.webhacker.WebHackCallback;
import com.selvavik.hotel.widget.ToastHelper;

import java.util.Map;

/**
 * Ends a sync of the card detail with the brand's site: shows the card again, or the site's message.
 * A sync without the loading dialog came from a pull, whose header is reset.
 */
final class UserInfoCallback implements WebHackCallback {
	final MemberCardDetailActivity activity;
	final boolean showloading;

	UserInfoCallback(MemberCardDetailActivity activity, boolean showloading) {
		this.activity = activity;
		this.showloading = showloading;
	}

	@Override
	public void onWebResult(Map<String, Object> result, AsyncLoadTask task, int code, String msg) {
		if (!showloading) {
			activity.refreshScrollView.onRefreshComplete();
		}
		if (code == 1) {
			activity.showCard();
		} else if (!TextUtils.isEmpty(msg)) {
			ToastHelper.showToast(activity, msg);
		}
	}
}
