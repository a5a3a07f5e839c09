/*
 * Sends a result back to the page by calling the JavaScript function named in jsCallbackName with
 * the value as a quoted string, then clears the name.
 */
package com.selvavik.hotel.view;

import com.selvavik.hotel.utility.JsResult;

final class WebViewJsCallRunnable implements Runnable {
	final WebViewFragment fragment;
	final JsResult result;

	WebViewJsCallRunnable(WebViewFragment fragment2, JsResult result2) {
		this.fragment = fragment2;
		this.result = result2;
	}

	@Override
	public final void run() {
		if (!fragment.isDetached()) {
			// escape the value so it stays inside the single-quoted JavaScript string
			String value = String.valueOf(this.result.value).replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			fragment.webView.loadUrl("javascript:" + fragment.jsCallbackName + "('" + value + "')");
		}
		// Cleared even when detached, so a stored callback name is used at most once.
		fragment.jsCallbackName = "";
	}
}
