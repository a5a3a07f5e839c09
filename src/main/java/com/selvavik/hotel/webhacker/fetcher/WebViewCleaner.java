package com.selvavik.hotel.webhacker.fetcher;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Forgets the web pages' sessions: the WebView's cookies.
 */
public final class WebViewCleaner {

	public static void clear(Context context) {
		CookieManager.getInstance().removeAllCookies(null);
	}
}
