package com.selvavik.hotel.webhacker;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvavik.hotel.protocol.ProtocolApi;

/**
 * The app server's settings of the hotels the brand modules run for.
 */
public final class ConfigManager {
	private static final ConfigManager instance = new ConfigManager();

	public static ConfigManager getInstance(Context context) {
		return instance;
	}

	/**
	 * The settings of the run's hotel (its hid, or its brand key), keyed by that:
	 * {hid: {lua_dependencies: [{name, version}]}}; null outside a run (a module that another
	 * requires, whose update the run's own load has done).
	 */
	public JSONObject getHotelConfigs(WebContext ctx) {
		return ctx == null ? null : JSON.parseObject(ProtocolApi.getHotelConfigs(ctx.hid));
	}
}
