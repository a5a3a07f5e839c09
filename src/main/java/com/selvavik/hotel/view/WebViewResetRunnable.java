/*
 * Runnable that clears the fragment's pending JavaScript callback name.
 */
package com.selvavik.hotel.view;

final class WebViewResetRunnable implements Runnable {
	final WebViewFragment fragment;

	WebViewResetRunnable(WebViewFragment fragment2) {
		fragment = fragment2;
	}

	@Override
	public final void run() {
		fragment.jsCallbackName = "";
	}
}
