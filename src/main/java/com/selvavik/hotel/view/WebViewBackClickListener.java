/*
 * Back button for the web view fragment: marks the navigation state as back-clicked when one
 * exists, then calls goBack.
 */
package com.selvavik.hotel.view;

import android.view.View;

final class WebViewBackClickListener implements View.OnClickListener {

	final WebViewFragment fragment;

	WebViewBackClickListener(WebViewFragment fragment2) {
		fragment = fragment2;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.navigationState != null) {
			fragment.navigationState.backClicked = true;
		}
		fragment.goBack();
	}
}
