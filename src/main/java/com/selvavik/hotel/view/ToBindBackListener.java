package com.selvavik.hotel.view;

import android.view.View;

/**
 * The bind panel's back button: closes the panel (or the screen when there are no cards).
 */
final class ToBindBackListener implements View.OnClickListener {
	final MemberCardToBindActivity fragment;

	ToBindBackListener(MemberCardToBindActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.addCard(null);
	}
}
