package com.selvavik.hotel.protocol;

import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.svnday.view.R;

/**
 * The app server's address; the base URL is the server_url setting.
 */
public class BaseProtocol {

	public static String buildUrl(String path) {
		String base = InnmallApp.getInstance().getString(R.string.server_url);
		if (base.endsWith("/") && path.startsWith("/")) {
			path = path.substring(1);
		} else if (!base.endsWith("/") && !path.startsWith("/")) {
			path = "/" + path;
		}
		return base + path;
	}
}
