/*
 * Main-thread handler for the web view fragment: message code 1 triggers refresh, and every other
 * code is ignored.
 */
package com.selvavik.hotel.view;

import android.os.Handler;
import android.os.Message;

final class WebViewRefreshHandler extends Handler {

	final WebViewFragment fragment;

	WebViewRefreshHandler(WebViewFragment fragment2) {
		fragment = fragment2;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.refresh();
			break;
		}
	}
}
