package com.selvavik.hotel.webhacker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.model.CreditCard;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;

/**
 * A brand's session as its site's modules left it ("session." values: login name, password, login
 * type, member name, points...) and the credit card saved for its bookings, kept per brand. The
 * brand sites' cookies themselves live in the process' cookie store, which this installs.
 */
public final class CookieCleaner {
	static {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		}
	}

	private final SharedPreferences prefs;

	private CookieCleaner(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static CookieCleaner getInstance(Context context, int brandId) {
		return new CookieCleaner(context.getApplicationContext().getSharedPreferences("brand_session_" + brandId,
				Context.MODE_PRIVATE));
	}

	/** Forgets every brand's session and card, and the sites' cookies (on logout). */
	public static void clear(Context context) {
		for (int id = 1; BrandUtil.getBrandKey(id) != null; id++) {
			getInstance(context, id).prefs.edit().clear().commit();
		}
		clearCookies();
	}

	public static void clearCookies() {
		if (CookieHandler.getDefault() instanceof CookieManager) {
			((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
		}
	}

	/** A null value removes the key. */
	public void put(String key, Object value) {
		if (value == null) {
			prefs.edit().remove(key).commit();
		} else {
			prefs.edit().putString(key, value.toString()).commit();
		}
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	HashMap<String, Object> getAll() {
		return new HashMap<String, Object>(prefs.getAll());
	}

	/** Saves the card for the current user (userid); null forgets it. */
	public void saveCreditCard(CreditCard card) {
		put("creditCardType", card == null ? null : card.issuer);
		put("creditCardNumber", card == null ? null : card.cardno);
		put("expireYear", card == null ? null : card.eyear);
		put("expireMonth", card == null ? null : card.emonth);
		put("userid", card == null ? null : AppConfig.userId);
	}

	/** Whether a module logged in to the brand's site with this login type (session.logintype). */
	public boolean isLoggedIn(String loginType) {
		return !TextUtils.isEmpty(loginType) && loginType.equals(getString("session.logintype"));
	}
}
