package com.selvavik.hotel.view;

import com.selvavik.hotel.widget.PullToRefresh.PullToRefreshScrollView;

/**
 * A pull on the card detail syncs the member's data from the brand's site.
 */
final class RefreshListener implements PullToRefreshScrollView.OnRefreshListener {
	final MemberCardDetailActivity activity;

	RefreshListener(MemberCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadUserInfo(false);
	}
}
