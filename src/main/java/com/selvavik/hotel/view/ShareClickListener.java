package com.selvavik.hotel.view;

import android.content.DialogInterface;

import com.selvavik.hotel.widget.ClickListener;

/**
 * Takes the card's share offer: opens the share to WeChat or Moments.
 */
final class ShareClickListener extends ClickListener {
	final MemberCardDetailActivity activity;

	ShareClickListener(MemberCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.shareCard();
	}
}
