package com.selvavik.hotel.webhacker;

import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.view.InnmallApp;

/**
 * The hotel brands whose sites the app works with. A brand's key is its group id (the prefix of its
 * hotels' hids, and its member cards' brand type); its id is its place in KEYS plus one, 0 for none.
 */
public final class BrandUtil {
	private static final String[] KEYS = {"yl", "qj", "yt", "hy"};

	public static int getBrandId(String key) {
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i].equals(key)) {
				return i + 1;
			}
		}
		return 0;
	}

	/** The brand's key, or null for an unknown id. */
	public static String getBrandKey(int brandId) {
		return brandId > 0 && brandId <= KEYS.length ? KEYS[brandId - 1] : null;
	}

	/** The channel the brand's bookings go by: the one an order check named (bindchannel_), else the key. */
	public static String getRule(int brandId) {
		String key = getBrandKey(brandId);
		return SessionUtil.getString(InnmallApp.getInstance(), "bindchannel_" + key, key);
	}
}
