/*
 * Dismisses the dialog it is attached to when its button is tapped; nothing else changes.
 */
package com.selvavik.hotel.view;

import android.content.DialogInterface;

import com.selvavik.hotel.widget.ClickListener;

/**
 * Declines the card's share offer.
 */
final class CancelClickListener extends ClickListener {
	final MemberCardDetailActivity activity;

	CancelClickListener(MemberCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
