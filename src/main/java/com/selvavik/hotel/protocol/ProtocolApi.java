package com.selvavik.hotel.protocol;

import com.alibaba.fastjson.JSON;
import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.http.HttpClient;
import com.selvavik.hotel.http.exception.ResponseException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app server's calls. Each posts its parameters, with the login token, and reads the JSON
 * answer into its model. A failure is thrown to the task that made the call.
 */
public final class ProtocolApi extends BaseProtocol {

	static String post(String path, NameValue... params) {
		ArrayList<NameValue> list = new ArrayList<NameValue>(Arrays.asList(params));
		list.add(new NameValue("token", AppConfig.getToken()));
		return HttpClient.getInstance().request(buildUrl(path), list).getText();
	}

	static <T> T post(Class<T> type, String path, NameValue... params) {
		String text = post(path, params);
		try {
			return JSON.parseObject(text, type);
		} catch (RuntimeException e) {
			throw new ResponseException(200, "unreadable answer from " + path);
		}
	}

	/**
	 * The More screen's menu, as the JSON text the server sends.
	 */
	public static String getMoreConfig() {
		return post("/more/config");
	}

	// ---- search ----

	// ---- detail ----

	// ---- user ----

	// ---- cards ----

	// ---- order ----

	// ---- comment ----
}
