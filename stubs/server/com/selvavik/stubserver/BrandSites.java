/*
 * Part of the stand-in for the app's server: the hotel brands' own websites (member login, cards, points, bookings) and the app's card binding.
 *
 * The brand sites live under /brandsite/<brand key>/, each with its own page names (data/cards-brands.json:
 * "login", "member"): a form POST of username (login name or mobile) and passwd to the login page
 * starts a site session (the cookie <key>_sid); the member page shows the session's member as an
 * HTML page; "coupons" lists the member's coupons. Members are in data/cards-members.json.
 * The app's card routes (/card/*) bind to the app user (UserRoutes.user) the brand
 * member who has a live site session; /hotel/configs lists the brand's module zip (lua_dependencies)
 * that /luacfg/<version>/<brand key> serves, made from the app's own src/main/assets/lua/<key>_*.lua.
 */
package com.selvavik.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class BrandSites {

	/** The version of each brand's module zip that /hotel/configs names. */
	static final Map<String, String> luaVersions = new ConcurrentHashMap<String, String>();
	/** Site sessions: "<brand>:<username>" by session id. */
	static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** Bound cards by the user's id: the member's username by brand key. */
	static final Map<String, Map<String, String>> bindings = new ConcurrentHashMap<String, Map<String, String>>();
	private static JSONObject brands;
	private static JSONObject members;

	static void register(StubServer server) {
		for (String key : brands().keySet()) {
			luaVersions.put(key, "1.0");
			JSONObject brand = brands().getJSONObject(key);
			server.route("/brandsite/" + key + "/" + brand.getString("login"), request -> login(request, key));
			server.route("/brandsite/" + key + "/" + brand.getString("member"), request -> memberPage(request, key));
			server.route("/brandsite/" + key + "/coupons", request -> couponPage(request, key));
		}
		server.route("/card/list", BrandSites::list);
		server.route("/card/bind", BrandSites::bind);
		server.route("/card/detail", BrandSites::detail);
		server.route("/card/unbind", BrandSites::unbound);
		server.route("/card/suggest", BrandSites::suggest);
		server.route("/hotel/configs", BrandSites::configs);
		server.route("/luacfg/", BrandSites::luaZip);
	}

	private static synchronized JSONObject brands() {
		if (brands == null) {
			brands = JSON.parseObject(StubServer.data("cards-brands.json"));
			members = JSON.parseObject(StubServer.data("cards-members.json"));
		}
		return brands;
	}

	/** The brand's member with this login name or mobile, or null. */
	static JSONObject member(String brand, String username) {
		brands();
		JSONArray list = members.getJSONArray(brand);
		for (int i = 0; username != null && list != null && i < list.size(); i++) {
			JSONObject member = list.getJSONObject(i);
			if (username.equals(member.getString("username")) || username.equals(member.getString("mobile"))) {
				return member;
			}
		}
		return null;
	}

	/** The member logged in to the brand's site in the request's session cookie, or null. */
	static JSONObject member(StubServer.Request request, String brand) {
		String cookies = request.headers.get("cookie");
		for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*")) {
			String session = cookie.startsWith(brand + "_sid=") ? sessions.get(cookie.substring(brand.length() + 5)) : null;
			if (session != null) {
				return member(brand, session.substring(brand.length() + 1));
			}
		}
		return null;
	}

	private static boolean loggedIn(String brand, String username) {
		return sessions.containsValue(brand + ":" + username);
	}

	private static String page(String body) {
		return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
	}

	private static Object login(StubServer.Request request, String brand) {
		JSONObject member = member(brand, request.param("username"));
		if (member == null || !member.getString("passwd").equals(request.param("passwd"))) {
			return page("<div class=\"error\">用户名或密码错误</div>");
		}
		String id = UUID.randomUUID().toString();
		sessions.put(id, brand + ":" + member.getString("username"));
		request.responseHeaders.put("Set-Cookie", brand + "_sid=" + id + "; Path=/brandsite/" + brand);
		return page("<p class=\"ok\">登录成功</p><p>欢迎您，" + member.getString("name") + "</p>");
	}

	private static Object memberPage(StubServer.Request request, String brand) {
		JSONObject member = member(request, brand);
		if (member == null) {
			return page("<div class=\"error\">请先登录</div>");
		}
		return page("<h1>会员中心</h1><dl>"
				+ "<dt>会员账号</dt><dd>" + member.getString("username") + "</dd>"
				+ "<dt>姓名</dt><dd>" + member.getString("name") + "</dd>"
				+ "<dt>手机</dt><dd>" + member.getString("mobile") + "</dd>"
				+ "<dt>会员卡号</dt><dd>" + member.getString("cardno") + "</dd>"
				+ "<dt>会员等级</dt><dd>" + member.getString("level") + "</dd>"
				+ "<dt>积分</dt><dd>" + String.format("%,d", member.getIntValue("point")) + "</dd></dl>");
	}

	private static Object couponPage(StubServer.Request request, String brand) {
		JSONObject member = member(brand, request.param("username"));
		return page(member == null ? "<div class=\"error\">请先登录</div>"
				: "<h1>我的优惠券</h1><p>可用优惠券 " + member.getIntValue("coupon") + " 张</p>");
	}

	private static String base() {
		return "http://localhost:" + StubServer.get().port;
	}

	/** The brand's card as the app shows it; with a member, that member's; full adds the detail's fields. */
	private static JSONObject card(String key, JSONObject member, boolean full) {
		JSONObject brand = brands().getJSONObject(key);
		JSONObject card = new JSONObject(new LinkedHashMap<String, Object>());
		card.put("brandType", key);
		card.put("brandName", brand.getString("brandName"));
		card.put("shortName", brand.getString("shortName"));
		card.put("backImg", base() + "/img/card_" + key + ".png");
		card.put("logo", base() + "/img/logo_" + key + ".png");
		card.put("logos", base() + "/img/logos_" + key + ".png");
		if (member != null) {
			card.put("cardName", brand.getString("shortName") + member.getString("level"));
			card.put("username", member.getString("name"));
			card.put("phone", member.getString("mobile"));
			card.put("point", member.getString("point"));
			card.put("cash", member.getString("cash"));
			card.put("coupon", member.getString("coupon"));
			if (member.getIntValue("coupon") > 0) {
				card.put("notice", new JSONArray(java.util.Collections.singletonList((Object) "coupon")));
			}
		}
		if (full) {
			card.put("equity", brand.getJSONArray("equity"));
			card.put("share", brand.getJSONObject("share"));
			card.put("coupon_url", base() + "/brandsite/" + key + "/coupons?username=" + (member == null ? "" : member.getString("username")));
		}
		return card;
	}

	private static Map<String, String> boundCards(JSONObject user) {
		return bindings.computeIfAbsent(user.getString("userId"), id -> new ConcurrentHashMap<String, String>());
	}

	private static Object list(StubServer.Request request) {
		JSONObject user = UserRoutes.user(request);
		if (user == null) {
			return StubServer.fail(-1, "请先登录~");
		}
		List<JSONObject> binding = new ArrayList<JSONObject>();
		for (Map.Entry<String, String> bound : boundCards(user).entrySet()) {
			JSONObject card = card(bound.getKey(), member(bound.getKey(), bound.getValue()), false);
			card.put("bind", true);
			binding.add(card);
		}
		return StubServer.ok("binding", binding);
	}

	private static Object bind(StubServer.Request request) {
		JSONObject user = UserRoutes.user(request);
		String key = request.param("brand_type");
		if (user == null) {
			return StubServer.fail(-1, "请先登录~");
		}
		JSONObject member = key == null || !brands().containsKey(key) ? null : member(key, request.param("username"));
		if (member == null || !loggedIn(key, member.getString("username"))) {
			return StubServer.fail(0, "请先登录会员账号");
		}
		boundCards(user).put(key, member.getString("username"));
		JSONObject card = card(key, member, true);
		card.put("stat", 1);
		card.put("bind", true);
		return card;
	}

	private static Object detail(StubServer.Request request) {
		JSONObject user = UserRoutes.user(request);
		String key = request.param("brand_type");
		if (user == null) {
			return StubServer.fail(-1, "请先登录~");
		}
		if (key == null || !brands().containsKey(key)) {
			return StubServer.fail(0, "没有这种会员卡");
		}
		String username = boundCards(user).get(key);
		JSONObject card = card(key, username == null ? null : member(key, username), true);
		card.put("stat", 1);
		card.put("bind", username != null);
		return card;
	}

	/** The brands whose card the user has not bound, by group (fast, star). */
	private static Object unbound(StubServer.Request request) {
		JSONObject user = UserRoutes.user(request);
		if (user == null) {
			return StubServer.fail(-1, "请先登录~");
		}
		Map<String, Object> result = StubServer.ok("fast", new ArrayList<Object>(), "star", new ArrayList<Object>());
		for (String key : brands().keySet()) {
			if (!boundCards(user).containsKey(key)) {
				JSONObject brand = brands().getJSONObject(key);
				JSONObject card = new JSONObject();
				card.put("card_type", key);
				card.put("name", brand.getString("brandName"));
				card.put("logo", base() + "/img/logo_" + key + ".png");
				((List<Object>) result.get(brand.getString("group"))).add(card);
			}
		}
		return result;
	}

	/** The not yet bound cards of members with the user's mobile, with their stored logins. */
	private static Object suggest(StubServer.Request request) {
		JSONObject user = UserRoutes.user(request);
		if (user == null) {
			return StubServer.fail(-1, "请先登录~");
		}
		List<JSONObject> cards = new ArrayList<JSONObject>();
		for (String key : brands().keySet()) {
			JSONArray list = members.getJSONArray(key);
			for (int i = 0; !boundCards(user).containsKey(key) && i < list.size(); i++) {
				JSONObject member = list.getJSONObject(i);
				if (member.getString("mobile").equals(user.getString("phone"))) {
					JSONObject card = card(key, member, false);
					JSONObject login = new JSONObject();
					login.put("un", member.getString("username"));
					login.put("pd", member.getString("passwd"));
					card.put("userinfo", login);
					cards.add(card);
				}
			}
		}
		return StubServer.ok("canbinding", cards);
	}

	/** The module zip of the hotel's (or brand's) brand: the key before "_" in hid. */
	private static Object configs(StubServer.Request request) {
		String hid = request.param("hid", "");
		String key = hid.contains("_") ? hid.substring(0, hid.indexOf('_')) : hid;
		JSONObject configs = new JSONObject();
		if (luaVersions.containsKey(key)) {
			JSONObject dependency = new JSONObject();
			dependency.put("name", key);
			dependency.put("version", luaVersions.get(key));
			JSONObject hotel = new JSONObject();
			hotel.put("lua_dependencies", new JSONArray(java.util.Collections.singletonList((Object) dependency)));
			configs.put(hid, hotel);
		}
		return configs;
	}

	/** /luacfg/<version>/<brand key>: a zip (in a folder, as packed on a desktop) of the brand's modules. */
	private static Object luaZip(StubServer.Request request) throws Exception {
		String[] parts = request.path.split("/");
		if (parts.length != 4 || !parts[2].equals(luaVersions.get(parts[3]))) {
			throw new IllegalArgumentException("no module zip " + request.path);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		File[] files = new File("src/main/assets/lua").listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.getName().startsWith(parts[3] + "_")) {
				zip.putNextEntry(new ZipEntry(parts[3] + "/" + file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
		zip.close();
		return bytes.toByteArray();
	}
}
