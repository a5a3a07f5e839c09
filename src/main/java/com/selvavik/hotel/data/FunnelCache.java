/*
 * Saves the filter screen's tab index and its chosen index strings as one session string and reads
 * them back as a map with the keys "postion" and "selset". save and load must agree on the
 * "position:joined-set" format.
 */
package com.selvavik.hotel.data;

import android.content.Context;
import android.text.TextUtils;

import com.selvavik.hotel.utility.SessionUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Keeps the filter screen's last choice: the tab shown ("postion") and the indexes chosen on it
 * ("selset").
 */
public final class FunnelCache {
	private static final String KEY = "funnel_selection";
	private static FunnelCache instance;
	private final Context context;

	private FunnelCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FunnelCache getInstance(Context context) {
		if (instance == null) {
			instance = new FunnelCache(context);
		}
		return instance;
	}

	/**
	 * The saved choice, or null when none was saved.
	 */
	public HashMap<String, Object> load() {
		String saved = SessionUtil.getString(context, KEY, null);
		if (TextUtils.isEmpty(saved)) {
			return null;
		}
		// Example: "2:0,3" gives the parts {"2", "0,3"}, so position 2 and the set {0, 3}; the
		// limit -1 keeps a trailing empty part, so "2:" still yields two parts.
		String[] parts = saved.split(":", -1);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("postion", Integer.valueOf(parts[0]));
		HashSet<String> set = new HashSet<String>();
		if (parts[1].length() > 0) {
			set.addAll(Arrays.asList(parts[1].split(",")));
		}
		map.put("selset", set);
		return map;
	}

	public void save(int position, HashSet<String> selected) {
		// A null or empty set is saved as "position:", which load reads back as an empty set.
		SessionUtil.putString(context, KEY, position + ":" + (selected == null ? "" : TextUtils.join(",", selected)));
	}
}
