/*
 * Runs after the brand login. On code 1 it starts a CardBindTask for brandType; when that returns
 * a card with stat 1, it marks the card as bound and hands it to addCard. Every other outcome
 * shows a toast, or ends silently when the login message is empty.
 */
package com.selvavik.hotel.view;

import android.app.Activity;
import android.text.TextUtils;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.CardBindTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.webhacker.WebHackCallback;
import com.selvavik.hotel.widget.ToastHelper;

import java.util.Map;

/**
 * After the brand login from the bind panel: binds the brand's card and adds it to the list, or
 * tells the site's message.
 */
final class CardUserInfoCallback implements WebHackCallback {
	final MemberCardToBindActivity fragment;
	final String brandType;

	CardUserInfoCallback(MemberCardToBindActivity fragment, String brandType) {
		this.fragment = fragment;
		this.brandType = brandType;
	}

	@Override
	public void onWebResult(Map<String, Object> result, AsyncLoadTask task, int code, String msg) {
		final Activity activity = fragment.getActivity();
		// The host may have no activity by the time the web result arrives, and with none there is
		// nothing to show or start.
		if (activity == null) {
			return;
		}
		if (code != 1) {
			// A failed login with an empty message ends without a toast.
			if (!TextUtils.isEmpty(msg)) {
				ToastHelper.showToast(activity, msg);
			}
			return;
		}
		CardBindTask bindTask = new CardBindTask(activity, brandType, "正在绑定会员卡...");
		bindTask.setCallback(new ResultCallback() {
			@Override
			public void onResult(Object data, AsyncLoadTask bind, Exception e) {
				HotelCard card = (HotelCard) data;
				if (card != null && card.getStat() == 1) {
					// The bind flag is set on the returned card before it is added, so addCard
					// receives it already marked as bound.
					card.setBind(true);
					fragment.addCard(card);
				} else {
					// The bind failure shows the server message when a card came back, and the
					// message for the exception otherwise.
					ToastHelper.showToast(activity, card != null ? card.getMsg() : HttpErrorHandler.getErrorMessage(activity, e));
				}
			}
		});
		TaskManager.execute(bindTask);
	}
}
